package com.velberia.mail.ui;

/**
 * The interface for search bar controller in different layout.
 */
public interface SearchBarController extends ViewMode.ModeChangeListener {
    /**
     * Initialize the controller
     *
     * @param activity The activity that this search bar controller needs to interact with.
     * @param controller The parent controller that this search bar controller will interact with.
     */
    public void onCreate(ControllableActivity activity,
            AbstractActivityController controller);

    /**
     * Called when the controller is no longer needed at the current layout configuration.
     */
    public void onDestory();

    /**
     * Whether edit mode for search bar is active
     *
     * @return
     */
    public boolean isModeActive();

    /**
     * Show the search bar.
     */
    public void expendSearchBar();

    /**
     * Collapse the search bar.
     */
    public void collapseSearchBar();

    /**
     * Whether the edit bar is expanded.
     */
    public boolean isExpend();

    /**
     * Show the soft input.
     */
    public void showSoftInput();

    /**
     * Hide the soft input
     */
    public void hideSoftInput();

    /**
     * Reset action mode close button's icon
     */
    public void resetActionModeCloseButton();
}
