package com.zalralor.helpers;

import android.graphics.Point;
import android.text.TextUtils;

import com.zalralor.app_2438.R;
import com.zalralor.models.DataRow;

public class UrlUtils {
	
	public static final String TAG = UrlUtils.class.getName(); 
	
	/**
	 * isMoroImageUrl rejects both blank-image constants by a case-insensitive comparison, so they
	 * are never resized even though they follow the proxy path layout.
	 */
	public static final String BLANK_IMAGE_ENCODED_URL = "http://cdn.imgproxy.example/i/1-1/ca/aHR0cDovL2Nkbi5tYmxyZC5jb20vaS8xLTEvY2EvYUhSMGNEb3ZMMjF2WW1sc1pYSnZZV1JwWlM1amIyMHZhVzFuTHpGNE1TNXdibWMs";
	public static final String BLANK_IMAGE_URL = "http://cdn.imgproxy.example/i/1-1/ca/aHR0cDovL21vYmlsZXJvYWRpZS5jb20vaW1nLzF4MS5wbmc,";

    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType) {
		String sep;
		String moroUrl = Strings.build("moro://", controller);
		// Stays true until some parameter has written the "?".
		boolean noQuestion = true;
		
		if(!Utils.isEmpty(categoryId)) {
			sep = noQuestion ? "?" : "&";
			moroUrl = Strings.build(moroUrl, sep, "category_id=", categoryId);
			noQuestion = false;
		}
		if(!Utils.isEmpty(id)) {
			sep = noQuestion ? "?" : "&";
			moroUrl = Strings.build(moroUrl, sep, "id=", id);
			noQuestion = false;
		}
		if(!Utils.isEmpty(dataType)) {
			sep = noQuestion ? "?" : "&";
			moroUrl = Strings.build(moroUrl, sep,"data_type=", dataType);
			noQuestion = false;
		}
		
		return moroUrl;
	}

    /**
     * Appends show_id after whatever the four-argument overload produced, with "?" or "&" as that
     * URL needs, and only when showId is non-empty.
     */
    public static String buildMoroUrl(String controller, String categoryId, String id, String dataType, String showId) {
		String moroUrl = buildMoroUrl(controller, categoryId, id, dataType);
		// The separator comes from any "?" already in the built string, whatever part of it that
		// "?" came from.
		String sep = moroUrl.contains("?") ? "&" : "?";
		if(!Utils.isEmpty(showId)) {
			moroUrl = Strings.build(moroUrl, sep, "show_id=", showId);
		}
		
		return moroUrl;
	}
    
    /**
     * Determines if the URL is in MoRos format so that it can be manipulated by the proxy
     * 
     * format=  http://host/i/{width}-{height}/ca/{encoded source}
     */
    public static boolean isMoroImageUrl(String url) {
    	// A null or empty URL returns false without logging.
    	if(!Utils.isEmpty(url)) {
    		if(url.equalsIgnoreCase(BLANK_IMAGE_URL) || url.equalsIgnoreCase(BLANK_IMAGE_ENCODED_URL)) {
    			return false;
    		}
    		boolean isMoro = false;
    		String[] tokens = url.split("/");
    		if(tokens.length > 4) {
    			isMoro = Utils.isNumeric(tokens[4].replace("-", ""));
    		}
    		if(!isMoro) {
    			L.v(TAG, "Image URL not in MoRo format: "+ url);
    		}
    		return isMoro;
    	}
    	
    	
    	return false;
    }

    public static boolean isMoroUrl(String url) {
        return !Utils.isEmpty(url) && url.contains("moro://");
    }
    
    public static boolean isMapUrl(String url) {
        return !Utils.isEmpty(url) && url.contains("maps.google.com");
    }

    public static boolean isPlayStoreUrl(String url) {
        return !Utils.isEmpty(url) && ( url.contains("market://") || url.contains("play.google.com") );
    }

    /**
     * Returns null when the URL fails isMoroImageUrl or cannot be parsed. A segment such as "320"
     * has no dash, so dims[1] throws; the exception is caught and logged.
     */
    public static Point getSize(String url) {
    	Point size = null;
    	
    	if(isMoroImageUrl(url)) {
    		try {
    			String[] tokens = url.split("/");
    			String[] dims = tokens[4].split("-");
    			int originalWidth =	Integer.parseInt(dims[0]);
    			int originalHeight = Integer.parseInt(dims[1]);
    			size = new Point(originalWidth, originalHeight);
    		} catch (Exception e) {
    			L.e(TAG, "Failed to get size from url: " + url, e);
    		}
    	}
    	
    	return size;
    }
 
    /**
     * Scales the dimensions to fit maxWidth by maxHeight, keeping the aspect ratio and working in
     * portrait orientation. Example: "800-600" with 300x400 is landscape, so it is swapped to
     * 600x800. Then width=300 and height=300*800/600=400, which does not exceed 400, and "400-300"
     * is written back. Any failure returns the URL unchanged.
     */
    public static String changeWidthScaledPhotocard(String originalUrl, int maxWidth, int maxHeight) {
    	if(isMoroImageUrl(originalUrl)) {
    		try {
    			
    			String[] tokens = originalUrl.split("/");
    			
    			String[] dims = tokens[4].split("-");
    			
    			int originalWidth =	Integer.parseInt(dims[0]);
    			int originalHeight = Integer.parseInt(dims[1]);
    			boolean landscape = false;
    			// The swap makes originalWidth the shorter side, so maxWidth always bounds the
    			// shorter side.
    			if(originalWidth > originalHeight ) {
    				landscape = true;
    				originalWidth = Integer.parseInt(dims[1]);
    				originalHeight = Integer.parseInt(dims[0]);
    			}
    			
    			int width = maxWidth;
    			// Integer division truncates. A zero shorter side throws ArithmeticException,
    			// which the catch below handles.
    			int height = width * originalHeight / originalWidth;
    			if(height > maxHeight) {
    				height = maxHeight;
    				width = height * originalWidth / originalHeight;
    			}
    			
    			if(landscape) {
    				tokens[4] = Strings.build(String.valueOf(height), "-", String.valueOf(width));
    			} else {
    				tokens[4] = Strings.build(String.valueOf(width), "-", String.valueOf(height));
    			}
    			
    			// Needs at least six segments. A five-segment URL throws here and is returned
    			// unchanged.
    			tokens[5] = "swpng";
    			// Each token after the first is joined behind a "/", so the empty token after
    			// "http:" brings back the "//". split drops trailing empty tokens, so a trailing
    			// "/" is lost.
    			int count = 0;
    			StringBuffer newUrl = new StringBuffer();
    			tokens[1] = "";
    			for(String token : tokens) {
    				if(count++ > 0) {
    					newUrl.append("/");
    				}
    				newUrl.append(token);
    			}
    			
    			L.v(TAG, "Orig (Backgrounds.GRID): "+ originalUrl);
    			L.v(TAG, "New (Backgrounds.GRID): "+ newUrl.toString());
    			originalUrl = newUrl.toString();
    		} catch (Exception e) {
    			L.e(TAG, "Failed to manipulate grid background URL: "+ originalUrl, e);
    		}
    	}
    	
    	return originalUrl;
    }

	/**
	 * Tries thumbnail, then original, then img, then fullsize. If every key is empty, the fullsize
	 * value is returned, whether that is null or empty.
	 */
	public static String getListImageUrl(DataRow row) {
		String url = row.getValue(R.string.K_THUMBNAIL);
		if(TextUtils.isEmpty(url)) {
			url = row.getValue(R.string.K_ORIGINAL_IMAGE);
			if(TextUtils.isEmpty(url)) {
				url = row.getValue(R.string.K_IMG);
				if(TextUtils.isEmpty(url)) {
					url = row.getValue(R.string.K_FULLSIZE);
				}
			}
		}
		
		return url;
	}


	/**
	 * Uses the reverse priority to getListImageUrl, so full size comes first and the thumbnail is
	 * the last resort.
	 */
	public static String getDetailImageUrl(DataRow row) {
		String url = row.getValue(R.string.K_FULLSIZE);
		if(TextUtils.isEmpty(url)) {
			url = row.getValue(R.string.K_ORIGINAL_IMAGE);
			if(TextUtils.isEmpty(url)) {
				url = row.getValue(R.string.K_IMG);
				if(TextUtils.isEmpty(url)) {
					url = row.getValue(R.string.K_THUMBNAIL);
				}
			}
		}
		
		return url;
	}

}
