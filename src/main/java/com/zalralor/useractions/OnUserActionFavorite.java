/*
 * Callback that receives an item's new favorite state after it is toggled.
 */
package com.zalralor.useractions;

public interface OnUserActionFavorite {
    void onFavoriteSuccess(boolean isFavorite);
}
