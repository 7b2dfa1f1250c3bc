/*
 * Supplies the shared detail-screen behaviour for MVP activities: a collapsing app bar whose
 * backdrop fades and whose toolbar changes colours as it scrolls, an action panel with share,
 * favourite, like and comment buttons, and a blurred header image. initAppBar finds its views with
 * findViewById, so it needs the content view in place, and it builds the action panel from the
 * listener fields as they stand at that moment. initListeners creates each click listener once,
 * and onStart restores the favourite state and asks for the like count. Subclasses supply
 * getController, which together with getGuid keys tracking, favourites and likes.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.app_2438.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;
import com.zalralor.views.ToolbarView;

import java.util.ArrayList;

public abstract class BaseDetailMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>>
        extends BaseMvpActivity<V, P> implements OnUserActionLiked, OnUserActionCommentPost {
    /**
     * Passed to GraphicsHelper.blur when the header image is transformed.
     */
    public static final int BLUR_RADIUS = 5;
    /**
     * Alpha out of 255 applied to the loaded header drawable, about 31% opacity.
     */
    public static final int ALPHA = 80;
    /**
     * Alpha out of 255 for the collapsing toolbar background, about 60% opacity.
     */
    public static final int BG_ALPHA = 153;

    protected View buyButton;
    /**
     * Filled by the generated binder; the other views are looked up with findViewById in
     * initAppBar.
     */
    @BindView(R.id.toolbar_view) protected ToolbarView toolbar;
    protected ImageView thumbnailIV;
    protected OnLikeClickListener likeClickListener;
    protected TextView descriptionTV;
    protected TextView additionalInfoTV;
    protected LinearLayout frameLayout;
    protected RelativeLayout itemDataLayout;
    protected ViewPager viewPager;
    protected String title;
    protected String itemId;
    protected CollapsingToolbarLayout collapsingToolBar;
    protected AppBarLayout appBarLayout;
    protected TabLayout tabLayout;
    protected TextView titleTV;

    protected OnFavoriteClickListener favoriteClickListener;
    protected OnShareClickListener shareClickListener;

    protected PreferenceManager prefMan;
    protected ConfigManager confMan;

    protected ActionPanel actionPanel;
    protected ActionButton actionFavorite;
    protected ActionButton actionShare;
    protected ActionButton actionLike;
    protected ActionButton actionComment;
    /**
     * Shared across offset events; true once the title fade-in has started at full collapse, so
     * the animation is not restarted on every further event while the bar stays collapsed.
     */
    private boolean isToolbarTextAppearing;

    protected String commentType;
    protected String imageUrl;
    protected String guid;

    protected void getDetail() {}

    /**
     * Only creates the click listeners; it does not touch any views.
     */
    protected void init() {
        initListeners();
    }

    protected void initConfigManager() {
        prefMan = PreferenceManager.get();
        confMan = ConfigManager.get();
    }

    /**
     * permanentTitle chooses between a title that stays visible and only changes colour, and one
     * that fades in only when the bar is fully collapsed. The thumbnail, text views and action
     * panel may be absent from a layout and are null-checked, but tabs, appbar, collapsing_toolbar
     * and the toolbar are dereferenced later and must exist.
     */
    protected void initAppBar(final boolean permanentTitle) {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        int color = ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR);
        // Keeps the theme colour's red, green and blue and replaces its alpha with BG_ALPHA, so an
        // opaque navy becomes a 60% opaque navy.
        collapsingToolBar.setBackgroundColor(Color.argb(BG_ALPHA, Color.red(color),
                Color.green(color), Color.blue(color)));

        itemDataLayout= (RelativeLayout) findViewById(R.id.item_data_layout);
        thumbnailIV = (ImageView) findViewById(R.id.thumbnail_iv);
        if (thumbnailIV != null) {
            thumbnailIV.setOnClickListener(showPhotoClickListener);
        }
        titleTV = (TextView) findViewById(R.id.news_title);
        descriptionTV =  (TextView) findViewById(R.id.news_date);
        additionalInfoTV = (TextView) findViewById(R.id.add_info);
        if (titleTV != null) {
            titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
            titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
        }
        if (descriptionTV != null) {
            descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        if (additionalInfoTV != null) {
            additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        frameLayout = (LinearLayout)findViewById(R.id.linear_layout);
        initCollapsingEffects(permanentTitle);
        initActionPanel();
    }
    
    /**
     * Refreshes the comments tab after a post. The fragment is found by the localised "comments"
     * string in upper case, so it only matches if the adapter stores that tab's title the same
     * way; otherwise nothing happens.
     */
    @Override
    public void onCommentPostedSuccessfully(String commentBody) {
        ViewPager viewPager = getViewPager();
        if (viewPager != null && viewPager.getAdapter() != null
                && viewPager.getAdapter() instanceof TabPagerAdapter) {
            Fragment commentsFragment = ((TabPagerAdapter) viewPager.getAdapter())
                    .getFragmentByTitle(getString(R.string.comments).toUpperCase());
            if (commentsFragment != null && commentsFragment instanceof CommentsListFragment) {
                ((CommentsListFragment)commentsFragment).getComments(true, false);
            }
        }
    }

    /**
     * Layouts without action_panel get no buttons, leaving the action button fields null, which is
     * why later code null-checks them.
     */
    protected void initActionPanel() {
        actionPanel = (ActionPanel) findViewById(R.id.action_panel);
        if (actionPanel != null) {
            initGeneralButtons();
            setUpActionPanel();
        }
    }

    /**
     * Buttons appear in the order share (if sharing is enabled), favourite, like, comment (if
     * comments are enabled); favourite and like are always shown.
     */
    protected void setUpActionPanel() {
        initConfigManager();
        ArrayList<ActionButton> buttons = new ArrayList<>();
        if (confMan.isSharingFeatureEnabled()) {
            buttons.add(actionShare);
        }
        buttons.add(actionFavorite);
        buttons.add(actionLike);
        if (confMan.isCommentFeatureEnabled()) {
            buttons.add(actionComment);
        }
        actionPanel.setUpActionButtons(buttons.toArray(new ActionButton[0]));
    }

    /**
     * All four buttons are created whatever the config says; setUpActionPanel decides which are
     * shown. Each button gets the listener field's current value, so a listener created afterwards
     * is not attached here.
     */
    protected void initGeneralButtons() {
        actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
        actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
        actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);
        actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked first, even when there is no comments tab to switch to.
                GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(BaseDetailMvpActivity.this.getController()));

                    ViewPager viewPager = getViewPager();
                    if (viewPager != null && viewPager.getAdapter() != null
                            && viewPager.getAdapter() instanceof TabPagerAdapter) {
                        int position = ((TabPagerAdapter) viewPager.getAdapter())
                                .getPositionByTitle(getString(R.string.comments).toUpperCase());
                        // -1 means the adapter has no comments tab, and the tap does nothing more.
                        if (position != -1) {
                            // Marks only the comments tab's custom view as selected; every tab
                            // needs a custom view, since getCustomView is dereferenced for each
                            // one.
                            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                tabLayout.getTabAt(i).getCustomView().setSelected(i == position);
                            }
                            tabLayout.getTabAt(position).select();
                            viewPager.setCurrentItem(position);
                            Fragment commentsFragment = ((TabPagerAdapter) viewPager.getAdapter())
                                    .getFragmentByTitle(getString(R.string.comments).toUpperCase());
                            if (commentsFragment != null && commentsFragment instanceof CommentsListFragment) {
                                ((CommentsListFragment)commentsFragment).showKeyboard();
                            }
                        }
                    }

            }
        });
    }

    /**
     * Clearing both scrims leaves the fading backdrop and the toolbar background as the only
     * visual changes while scrolling. A non-permanent title starts fully transparent.
     */
    private void initCollapsingEffects(final boolean permanentTitle) {
        collapsingToolBar.setContentScrim(null);
        collapsingToolBar.setStatusBarScrim(null);
        final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
        fadingBackdrop.setBackgroundColor(ThemeManager.get().
                getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
        final TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        if (permanentTitle) {
            toolbarTitle.setTextColor(ThemeManager.get().getColor(
                    R.string.K_ACTION_PANEL_ICON_COLOR));
        } else {
            toolbarTitle.setAlpha(0);
            toolbarTitle.setTextColor(ThemeManager.get().
                    getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
        }
        toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setIconsColor(ThemeManager.get().
                getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers whether the collapsed styling is applied, so the expanded styling is
            // restored only once after the bar leaves full collapse.
            boolean isShow = false;

            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolBarHeight = toolbar.getMeasuredHeight();
                int appBarHeight = appBarLayout.getMeasuredHeight();
                // alpha is 255 when fully expanded and 0 when collapsed to the toolbar. For
                // example, with app bar 400, toolbar 100 and offset -150: (400-100-150)/300*255 =
                // 127.5, so the backdrop's alpha is 255-128 = 127. The app bar must be taller than
                // the toolbar, or the division is by zero.
                float alpha = (appBarHeight - toolBarHeight + verticalOffset)
                        / (float) (appBarHeight - toolBarHeight) * 255f;
                fadingBackdrop.getBackground().setAlpha(255 - Math.round(alpha));
                fadingBackdrop.setVisibility(View.VISIBLE);
                scrollRange = appBarLayout.getTotalScrollRange();
                // fully collapsed
                if (scrollRange + verticalOffset == 0) {
                    // A permanent title just switches to the navigation bar colour; a fading title
                    // is animated in over 500 ms.
                    if (permanentTitle) {
                        isToolbarTextAppearing = false;
                        toolbarTitle.setTextColor(ThemeManager.get().
                                getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
                    } else {
                        if (!isToolbarTextAppearing) {
                            toolbarTitle.animate().alpha(1f).setDuration(500);
                        }
                        isToolbarTextAppearing = true;
                    }
                    toolbar.setIconsColor(ThemeManager.get().
                            getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
                    toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
                    isShow = true;
                } else if (isShow) {
                    isToolbarTextAppearing = false;
                    if (permanentTitle) {
                        toolbarTitle.setTextColor(ThemeManager.get().
                                getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    } else {
                        toolbarTitle.animate().alpha(0f).setDuration(250);
                    }
                    toolbar.setIconsColor(ThemeManager.get().
                            getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
                    isShow = false;
                }
            }
        });

    }

    /**
     * initListeners is a no-op for listeners that already exist, and it guarantees
     * likeClickListener is set before getLikesCount is called.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initListeners();
        // The favourite flag is read from preferences under a key built from the controller and
        // id, e.g. controller "news" and id "42" give "favortie_news_42".
        String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());
        if (actionFavorite != null) {
           actionFavorite.setSelected(prefMan.getBoolean(favKey));
        }
        likeClickListener.getLikesCount();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 140 goes to TwitterHelper; every other code goes through the switch.
        if (requestCode == 140){
            TwitterHelper.proceedTwitterOperation(requestCode,
                    resultCode, data);
        } else {
            switch (requestCode) {
                case 216:
                    // The share is repeated only when the stored "age_gate" preference is "passed"
                    // and the result code is 7; any other result drops it.
                    if ("passed".equals(prefMan.getString("age_gate")) && resultCode == 7){
                        shareClickListener.execute();
                    }
                    break;

                default:
                    // Remaining results are queued on the ActivityResultBus for its subscribers.
                    ActivityResultBus.getInstance().postQueue(
                            new ActivityResultEvent(requestCode, resultCode, data));
                    break;
            }
        }
    }

    /**
     * viewPager is not assigned in this class, so this returns null until a subclass sets it, and
     * callers check for that.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Shrinks the app bar by the tab height taken from the declared layout params, e.g. a 300 px
     * bar with 48 px tabs becomes 252 px, then hides the tabs.
     */
    protected void hideTabLayout(){
        int tabLayoutHeight = tabLayout.getLayoutParams().height;
        int appBarInitialHeight = appBarLayout.getLayoutParams().height;
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                appBarInitialHeight - tabLayoutHeight));
        tabLayout.setVisibility(View.GONE);
    }

    protected void showGradient(){
        findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Defers the load until the app bar has been laid out so its heights are known; the listener
     * removes itself first, so the image is loaded once.
     */
    protected void setBlurredHeaderImage(final String url){
        final ViewTreeObserver viewTreeObserver = appBarLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int appBarHeight = appBarLayout.getLayoutParams().height;
                    // With one tab or none the tab strip takes no space, so the blur covers the
                    // whole app bar height.
                    final int tabsHeight = tabLayout.getTabCount() <= 1 ? 0 : tabLayout.getLayoutParams().height;
                    // For example, a 400 px app bar with a 48 px tab strip gives a 352 px blurred
                    // area.
                    final int drawableHeight = appBarHeight - tabsHeight;
                    // The memory cache is skipped and only the transformed result is cached on
                    // disk, so the unblurred image is not kept.
                    Glide.with(App.get())
                            .load(url)
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .bitmapTransform(new BitmapTransformation(App.get()) {
                                @Override protected Bitmap transform(BitmapPool pool,
                                                                     Bitmap toTransform,
                                                                     int outWidth,
                                                                     int outHeight) {
                                    // The blur is sized to the device width and drawableHeight,
                                    // with tabsHeight passed through; Glide's outWidth and
                                    // outHeight are not used.
                                    return GraphicsHelper.blur(App.get(), toTransform,
                                            BLUR_RADIUS, Utils.getDeviceWidth(),
                                            drawableHeight, 0, tabsHeight);
                                }

                                // The cache id of the blurred result names the URL and the blur's
                                // sizes, so each gets its own cached transform.
                                @Override public String getId() {
                                    return Strings.build(url, "#blur-", String.valueOf(Utils.getDeviceWidth()),
                                            "x", String.valueOf(drawableHeight), "-", String.valueOf(tabsHeight));
                                }
                            })
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override public void onResourceReady(GlideDrawable resource,
                                                                      GlideAnimation<? super
                                                                      GlideDrawable>
                                                                      glideAnimation) {
                                    // The blurred image is drawn at ALPHA so the themed collapsing
                                    // toolbar colour shows through it.
                                    resource.setAlpha(ALPHA);
                                    appBarLayout.setBackground(resource);
                                }
                            });
                }
            });
        }
    }

    /**
     * Opens the photo viewer with the current imageUrl and title; the id extra is always an empty
     * string.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent preview = new Intent(App.get(), PhotoViewActivity.class);
            preview.putExtra("thumbnail", imageUrl);
            preview.putExtra("id", "");
            preview.putExtra("title", title);
            startActivity(preview);
        }
    };

    /**
     * Expands or collapses the bar with animation, which fires the offset listener and its fading
     * steps.
     */
    public void expandAppbarLayout(boolean expand) {
        appBarLayout.setExpanded(expand, true);
    }

    public abstract String getController();

    /**
     * Passed to the share listener; subclasses may override it to report another type.
     */
    protected String getShareType() {
        return "app";
    }

    public String getCommentType() {
        return commentType;
    }

    /**
     * Returns itemId, so favourite keys, likes and shares are all keyed by that field.
     */
    public String getGuid() {
       return itemId;
    }

    /**
     * Defaults to 0; subclasses may override it.
     */
    public int getItemType() {
        return 0;
    }

    /**
     * The like counter is shown only for a positive count, so zero likes shows the icon alone.
     */
    @Override
    public void onLikedSuccess(int likesCount, boolean isLiked) {
        if (actionLike != null) {
            actionLike.setCounterValue("" + likesCount);
            actionLike.setSelected(isLiked);
            actionLike.setCounterVisible(likesCount > 0);
        }
    }

    /**
     * Each listener is created only while its field is null, so the getGuid and getController
     * values at the first call are kept for the activity's lifetime. The like listener reports
     * back through this activity's onLikedSuccess.
     */
    private void initListeners() {
        if (shareClickListener == null) {
            GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), gaScreen);
        }

        if (favoriteClickListener == null) {
            favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(), new OnUserActionFavorite() {
                @Override
                public void onFavoriteSuccess(boolean isFavorite) {
                    actionFavorite.setSelected(isFavorite);
                }
            });
        }

        if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
        }
    }

    /**
     * As with likes, a count of zero hides the counter.
     */
    public void updateCommentsCount(int commentsCount) {
        if (actionComment != null) {
            actionComment.setCounterValue("" + commentsCount);
            actionComment.setCounterVisible(commentsCount > 0);
        }
    }
}
