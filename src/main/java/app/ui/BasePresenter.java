/*
 * Presenter contract with two calls: init, for setup, and attachView, which binds the BaseView it
 * serves.
 */
package app.ui;

public interface BasePresenter {

    void init();

    void attachView(BaseView view);
}
