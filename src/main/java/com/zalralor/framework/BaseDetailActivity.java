/*
 * Base screen for one item's detail page: a collapsing app bar with a header image, themed title
 * texts, a tab pager and a panel of share, favorite, like and comment buttons. A subclass calls
 * init(), which builds the click listeners through initListeners(), and then initAppBar(), which
 * finds the views, wires the collapse effects and builds the action panel from those listeners;
 * the buttons capture the listener fields when they are created, so this order matters. When the
 * bar scrolls, one offset listener fades the backdrop and swaps toolbar colors, title and
 * background. Like results, comment posts and comment counts come back through callbacks that
 * update the panel buttons or refresh the comments tab. Activity results are routed by request
 * code to the Twitter helper, the share listener or the result bus.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAAction;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDetailActivity extends BaseActivity implements OnUserActionLiked, OnUserActionCommentPost {

    protected RelativeLayout itemDataLayout;
    protected String guid;
    protected AppBarLayout appBarLayout;
    protected TabLayout tabLayout;
    protected LinearLayout frameLayout;
    protected ImageView thumbnailIV;
    protected CollapsingToolbarLayout collapsingToolBar;
    protected TextView titleTV;
    protected TextView descriptionTV;
    protected TextView additionalInfoTV;
    protected ViewPager viewPager;
    protected View buyButton;

    protected ActionPanel actionPanel;
    protected ActionButton actionShare;
    protected ActionButton actionFavorite;
    protected ActionButton actionLike;
    protected ActionButton actionComment;

    protected OnLikeClickListener likeClickListener;
    protected OnShareClickListener shareClickListener;
    protected OnFavoriteClickListener favoriteClickListener;

    public static final int ALPHA = 80;
    public static final int BLUR_RADIUS = 5;

    private boolean isToolbarTextAppearing = false;
    /**
     * Opens the full photo viewer for the header image, passing the inherited imageUrl and title
     * with an empty id.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent viewPhotoIntent = new Intent(context, PhotoViewActivity.class);
            viewPhotoIntent.putExtra("thumbnail", imageUrl);
            viewPhotoIntent.putExtra("id", "");
            viewPhotoIntent.putExtra("title", title);
            startActivity(viewPhotoIntent);
        }
    };

    protected void getDetail() {
    }

    /**
     * Key used to build the favorite preference key, pick the analytics screen and create the
     * favorite and like listeners, so it must be usable by the time init() and onStart() run.
     */
    public abstract String getController();

    /**
     * Every view lookup tolerates a missing text or thumbnail view, but the collapsing toolbar,
     * app bar, backdrop and toolbar title are used without checks inside initCollapsingEffects, so
     * the layout must contain them.
     */
    protected void initAppBar(boolean isTitlePersistent) {
        initToolBar();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        itemDataLayout = (RelativeLayout) findViewById(R.id.item_data_layout);

        //set thumbnail and infoArea
        thumbnailIV = (ImageView) findViewById(R.id.thumbnail_iv);
        if (thumbnailIV != null)
            thumbnailIV.setOnClickListener(showPhotoClickListener);

        titleTV = (TextView) findViewById(R.id.news_title);
        descriptionTV = (TextView) findViewById(R.id.news_date);
        additionalInfoTV = (TextView) findViewById(R.id.add_info);

        if (titleTV != null) {
            titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
            titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
        }
        if (descriptionTV != null)
            descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        if (additionalInfoTV != null)
            additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));

        // initCollapsingEffects must come after the app bar and collapsing toolbar lookups above,
        // which it dereferences directly.
        frameLayout = (LinearLayout) findViewById(R.id.linear_layout);
        initCollapsingEffects(isTitlePersistent);
        initActionPanel();
    }

    @Override
    public void onCommentPostedSuccessfully(String comment) {
        ViewPager viewPager = getViewPager();
        // The comments tab is found by the upper-cased comments string, so the adapter's titles
        // must use that exact casing or the refresh is silently skipped.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
            Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
            if (fragment != null && fragment instanceof CommentsListFragment)
                ((CommentsListFragment) fragment).getComments(true, false);
        }
    }

    protected void initActionPanel() {
        actionPanel = (ActionPanel) findViewById(R.id.action_panel);
        if (actionPanel != null) {
            initGeneralButtons();
            setUpActionPanel();
        }
    }

    /**
     * The icon is added to toolbarButtons so setIconsColor recolors it when the bar collapses or
     * expands; passing true gives it the expanded-state color up front.
     */
    protected View addFontIconToToolBar(int xmlStringResourceId, boolean isScrollingToolbar) {
        View fontIcon = ViewBuilder.addFontIconToToolBar(toolbar, xmlStringResourceId);
        if (isScrollingToolbar)
            ((TextView) fontIcon.findViewById(R.id.icon_toolbar_button)).setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        toolbarButtons.add(fontIcon);
        return fontIcon;
    }

    /**
     * Button order is share, favorite, like, comment; favorite and like are always present, while
     * share and comment depend on configuration flags.
     */
    protected void setUpActionPanel() {
        List<ActionButton> buttons = new ArrayList<ActionButton>();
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

    protected void initGeneralButtons() {
        actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE, shareClickListener);
        actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE, favoriteClickListener);
        actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);

        // Jumps to the comments tab and opens the keyboard there. Each tab's custom view is marked
        // selected only when its index matches, before the tab and pager are moved, so the tab
        // styling stays in step with the pager. A position of -1 means no tab has the comments
        // title, and then nothing happens beyond the tracking call.
        actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
                ViewPager viewPager = getViewPager();
                if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
                    int commentTabPosition = ((TabPagerAdapter) viewPager.getAdapter()).getPositionByTitle(getString(R.string.comments).toUpperCase());
                    if (commentTabPosition != -1) {
                        for (int index = 0; index < tabLayout.getTabCount(); index++)
                            tabLayout.getTabAt(index).getCustomView().setSelected(index == commentTabPosition);
                        tabLayout.getTabAt(commentTabPosition).select();
                        viewPager.setCurrentItem(commentTabPosition);
                        Fragment commentsListFragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
                        if (commentsListFragment != null && commentsListFragment instanceof CommentsListFragment) {
                            ((CommentsListFragment) commentsListFragment).showKeyboard();
                        }
                    }
                }
            }
        });
    }

    private void initCollapsingEffects(final boolean isTitlePersistent) {
        // Clearing the scrims leaves all fading to the backdrop view and the manual toolbar
        // background swaps below.
        collapsingToolBar.setContentScrim(null);
        collapsingToolBar.setStatusBarScrim(null);

        final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
        fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));

        // A persistent title is always visible and only changes color; otherwise it starts fully
        // transparent and is faded in only when the bar is fully collapsed.
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (isTitlePersistent)
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        else
            toolbarTitle.setAlpha(0);

        toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // The up button joins toolbarButtons so it is recolored together with any added icons.
        toolbarButtons.add(toolbar.findViewById(R.id.up_button_layout));
        setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShow records whether the last handled offset was the fully collapsed state, so the
            // expanded styling is applied only once per transition out of it instead of on every
            // scroll event.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolbarHeight = toolbar.getMeasuredHeight();
                int colorBarHeight = appBarLayout.getMeasuredHeight();

                // Maps the offset to 255 when fully expanded and 0 once the bar is down to toolbar
                // height. With an app bar of 600, a toolbar of 150 and offset -225: (600 - 150 -
                // 225) / 450 * 255 = 127.5, rounded to 128, so the backdrop alpha becomes 127.
                float alpha = (colorBarHeight - toolbarHeight + verticalOffset) / ((float) colorBarHeight - toolbarHeight) * 255;
                fadingBackdrop.getBackground().setAlpha(255 - Math.round(alpha));
                scrollRange = appBarLayout.getTotalScrollRange();
                // The offset equals minus the total scroll range only when the bar is fully
                // collapsed.
                if (scrollRange + verticalOffset == 0) {
                    if (isTitlePersistent) {
                        isToolbarTextAppearing = false;
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
                    } else {
                        // The flag keeps repeated collapsed offsets from restarting the 500 ms
                        // fade-in each time.
                        if (!isToolbarTextAppearing) {
                            toolbarTitle.animate().alpha(1).setDuration(500);
                        }
                        isToolbarTextAppearing = true;
                    }
                    setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
                    toolbar.setBackground(ThemeManager.FACTORY.newActionBarBackground(false));
                    isShow = true;
                } else if (isShow) {
                    isToolbarTextAppearing = false;
                    if (isTitlePersistent)
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    else
                        toolbarTitle.animate().alpha(0).setDuration(250);

                    setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    isShow = false;
                }
            }
        });
    }

    /**
     * Only LinearLayout buttons whose first child is a TextView are recolored; any other view in
     * toolbarButtons is skipped.
     */
    private void setIconsColor(int color) {
        for (View button : toolbarButtons) {
            if (button instanceof LinearLayout) {
                View buttonTV = ((LinearLayout) button).getChildAt(0);
                if (buttonTV != null && buttonTV instanceof TextView) {
                    ((TextView) buttonTV).setTextColor(color);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must match the key that OnFavoriteClickListener writes, for example
        // "favortie_<controller>_<guid>", or the restored favorite state will be wrong.
        String saveKey = Strings.build("favortie", "_", getController(), "_", getGuid());
        if (actionFavorite != null)
            actionFavorite.setSelected(prefMan.getBoolean(saveKey));

        // Refreshes the like count on every start; it relies on init() having created
        // likeClickListener, as the field is not null-checked here.
        likeClickListener.getLikesCount();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 140 goes only to TwitterHelper, code 216 resumes sharing, and every other
        // code is queued on ActivityResultBus so fragments can receive it.
        if (requestCode == 140) {
            TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
        } else
            switch (requestCode) {
                case 216:
                    // Sharing resumes only when the stored age_gate value is "passed" and the
                    // result code is 7; any other result ends the request without sharing.
                    if ("passed".equals(prefMan.getString("age_gate"))) {
                        if (resultCode == 7)
                            shareClickListener.execute();
                    }
                    break;
                default:
                    ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, data));
            }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    protected String getShareType() {
        return "app";
    }

    public String getCommentType() {
        return commentType;
    }

    public String getGuid() {
        return itemId;
    }

    public int getItemType() {
        return 0;
    }

    /**
     * Returns null when the URL is empty, so callers must check before using the button; the URL
     * itself is not used by this overload apart from that check.
     */
    public View setupBuyButton(final String url, int nameResourceId, View.OnClickListener onClickListener) {
        View btn = null;
        if (!Utils.isEmpty(url)) {
            btn = addTextButtonToToolBar(nameResourceId, true);
            btn.setOnClickListener(onClickListener);
        }
        return btn;
    }

    /**
     * The network check happens at click time, so a button added while online still shows the
     * offline toast later. NO_HISTORY keeps the opened viewer out of the back stack once the user
     * leaves it.
     */
    public View setupBuyButton(final String url, int nameResourceId, final GAAction gaAction) {

        return setupBuyButton(url, nameResourceId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATrackingHelper.trackBuyEvent(gaAction);

                if (!Utils.isNetworkUp())
                    MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
                else {
                    Intent buyCD = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    buyCD.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(buyCD);
                }
            }
        });
    }

    /**
     * Shrinks the app bar by the tab height before hiding the tabs, for example 700 - 120 = 580;
     * both heights must be fixed sizes in the layout for the subtraction to mean anything. The bar
     * gets new full-width params with only that height.
     */
    protected void hideTabLayout() {
        int tabLayoutHeight = tabLayout.getLayoutParams().height;
        int appbarHeight = appBarLayout.getLayoutParams().height;
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, appbarHeight - tabLayoutHeight));
        tabLayout.setVisibility(View.GONE);
    }

    protected void showGradient() {
        findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
    }

    protected void setHeaderImage(String imageUrl) {
        setStyledHeaderImage(imageUrl, false);
    }

    protected void setBlurredHeaderImage(String imageUrl) {
        setStyledHeaderImage(imageUrl, true);
    }

    /**
     * Runs after the next global layout so the app bar and tab heights are settled; the listener
     * removes itself first so the image is loaded once per call. With fewer than two tabs the tab
     * height counts as 0, so a 700-high bar with two 120-high tabs gives a drawable height of 580,
     * while a single tab gives 700.
     */
    private void setStyledHeaderImage(final String imageUrl, final boolean isBlurred) {

        ViewTreeObserver observer = appBarLayout.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            final int appBarHeight = appBarLayout.getLayoutParams().height;
                            final int tabsHeight = tabLayout.getTabCount() <= 1 ? 0 : tabLayout.getLayoutParams().height;
                            final int drawableHeight = appBarHeight - tabsHeight;

                            // The memory cache is skipped and only the transformed result is kept
                            // on disk, keyed by the id below, so plain and blurred versions of one
                            // URL are stored separately.
                            Glide.with(context)
                                    .load(imageUrl)
                                    .centerCrop()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .bitmapTransform(new BitmapTransformation(context) {

                                        @Override
                                        protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                                                                   int outWidth, int outHeight) {
                                            Bitmap newBitmap = toTransform;
                                            // Without blur the decoded, center-cropped bitmap is
                                            // returned as is.
                                            if (isBlurred)
                                                newBitmap = GraphicsHelper.blur(context, toTransform, BLUR_RADIUS, Utils.getDeviceWidth(), drawableHeight, 0, tabsHeight);
                                            return newBitmap;
                                        }

                                        // The transformation id keys Glide's RESULT disk cache,
                                        // so it names the URL, the blur and its sizes.
                                        @Override
                                        public String getId() {
                                            // A blurred image of "u" on a 1080-wide device with
                                            // drawable height 580 and tabs of 120 gets the id
                                            // "u#blur-1080x580-120".
                                            return Strings.build(imageUrl, isBlurred ? "#blur-" : "#plain-",
                                                    String.valueOf(Utils.getDeviceWidth()), "x", String.valueOf(drawableHeight),
                                                    "-", String.valueOf(tabsHeight));
                                        }
                                    })
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                                            // ALPHA of 80 out of 255 dims the header image so the
                                            // themed header texts stay readable over it.
                                            resource.setAlpha(ALPHA);
                                            appBarLayout.setBackground(resource);
                                        }
                                    });
                        }
                    }
            );
        }
    }

    public void expandAppbarLayout(boolean isExpanded) {
        appBarLayout.setExpanded(isExpanded, true);
    }

    @Override
    protected void init() {
        super.init();
        initListeners();
    }

    @Override
    public void onLikedSuccess(int likesCount, boolean isLiked) {
        if (actionLike != null) {
            actionLike.setCounterValue("" + likesCount);
            actionLike.setSelected(isLiked);
            actionLike.setCounterVisible(likesCount > 0);
        }
    }

    /**
     * Each listener is created only when the field is still null, so a subclass can assign its own
     * beforehand and keep it. All three capture getGuid() at creation, so the item id must already
     * be known when init() runs.
     */
    private void initListeners() {
        if (shareClickListener == null) {
            GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), gaScreen);
        }
        if (favoriteClickListener == null)
            favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(), new OnUserActionFavorite() {
                @Override
                public void onFavoriteSuccess(boolean isFavorite) {
                    // Assumes the action panel was built and actionFavorite set by the time a
                    // favorite result arrives.
                    actionFavorite.setSelected(isFavorite);
                }
            });
        if (likeClickListener == null)
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
    }

    /**
     * Like onLikedSuccess, this shows the number and hides the counter when the count is 0; it
     * does nothing if the panel has no comment button.
     */
    public void updateCommentsCount(int commentsCount) {
        if (actionComment != null) {
            actionComment.setCounterValue("" + commentsCount);
            actionComment.setCounterVisible(commentsCount > 0);
        }
    }
}
