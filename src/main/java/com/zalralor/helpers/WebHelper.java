/*
 * Fills an HTML template from the app assets with a body string, theme colours, device width and
 * network-dependent link styling. constructWebDetail reads the template through
 * constructWebTemplate and then applies its replacements in a fixed order. It adds an rtl class
 * for text that is not purely left-to-right, and it calls disableLinks when the network is down.
 */
package com.zalralor.helpers;

import android.content.res.AssetManager;

import com.zalralor.app_2438.R;
import com.zalralor.config.ThemeManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Bidi;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebHelper {
	
	public static final String TAG = WebHelper.class.getName();
	/**
	 * Matches a single tag: "<", then quoted runs or any character other than a quote or ">", then
	 * ">". Because isHtml calls matches(), the whole string must be one tag, so "<b>hi</b>" does
	 * not count as HTML.
	 */
	private static final String HTML_TAG_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
	
	/**
	 * Read one of the HTML templates from assets
	 */
	private static String constructWebTemplate(String htmlFilename) {
		AssetManager am = App.get().getResources().getAssets();

		// readLine drops line terminators, so the template lines are joined without newlines. An
		// IOException yields null, which constructWebDetail turns into "".
		StringBuilder sb = new StringBuilder();
		try (BufferedReader br = new BufferedReader(
					new InputStreamReader(am.open(htmlFilename)))) {
			
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			L.e(TAG,"", e);
			return null;
		}
		
		return sb.toString();
	}
	
	
	public static String constructWebDetail(String body) {
		return constructWebDetail(body, "htmltemplates/web_detail.html");
	}
	
	/**
	 * Read the web detail template from assets and add the passed in string making adjustments for device width
	 */
	public static String constructWebDetail(String body, String htmlFilename) {
		String template = constructWebTemplate(htmlFilename);
		
		if(Utils.isEmpty(template)) {
			return "";
		}
		
		ThemeManager themes = ThemeManager.get();
		
		String result = body;
		if(!isHtml(result)) {
			result = result.replaceAll("\n", "<br />");
		}

		// The body is inserted first, so the rgb rewrite below also forces inline colours inside
		// the body to the main text colour.
		result = Strings.replaceValues(template, "$body$", result);
		
		result = result.replaceAll("color: rgb\\(\\d+, \\d+, \\d+\\)", 
				"color: " + GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR))); 
		
		result = Strings.replaceValues(result, "$textcolor$",
				GraphicsHelper.removeAlpha(themes.getColor(R.string.K_CONTENT_TEXT_MAIN_COLOR)));
		
		String hexColor = GraphicsHelper.removeAlpha(themes.getColor(R.string.K_ACCENT_TEXT_COLOR));
		result = Strings.replaceValues(result, "$linkcolor$", hexColor);

		result = Strings.replaceValues(result, "$width$", String.valueOf(Utils.getDeviceWidth()));

		// Literal replacement: "$linkdisplay$" as a regex would never match
		if(Utils.isNetworkUp()) {
			result = result.replace("$linkdisplay$", "");
		} else {
			result = result.replace("$linkdisplay$", "display: none;");
		}
		
		//Right to Left 
		Bidi bidi = new Bidi(body, Bidi.DIRECTION_LEFT_TO_RIGHT);
		if(!bidi.isLeftToRight()) {
			result = Strings.replaceValues(result, "class=\"container\"", "class=\"container rtl\"");
		}
		
		if (!Utils.isNetworkUp()) {
			// This runs after templating, so links from the template are disabled as well as links
			// in the body.
			result = disableLinks(result);
		}
		
		return result;
	}
	
	public static String disableLinks(String text) {
		String lText = text;
		try {
            // The lazy group stops at the first quote of either kind, so href="a.html" becomes
            // href="javascript:void();". If the replacement throws, the text is returned
            // unchanged.
            String pattern = "href=(\"|')(.*?)(\"|')";
            lText = lText.replaceAll(pattern, "href=\"javascript:void();\"");
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
		
		return lText;
	}
	
	public static boolean isHtml(String tag) {
		Pattern pattern = Pattern.compile(HTML_TAG_PATTERN);
		Matcher matcher = pattern.matcher(tag);
		return matcher.matches();
	}
}
