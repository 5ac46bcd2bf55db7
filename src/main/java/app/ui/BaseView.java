/*
 * Marker interface with no methods, so any view can be passed to BasePresenter.attachView.
 */
package app.ui;

public interface BaseView {
}
