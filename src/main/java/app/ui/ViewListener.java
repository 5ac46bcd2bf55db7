package app.ui;

/**
 * The view that MainActivity hands to its presenter.
 */
public interface ViewListener extends BaseView {
}
