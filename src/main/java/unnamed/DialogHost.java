/*
 * Loading indicator and toast calls shared by screens such as ArchiveView.
 */
package unnamed;

public interface DialogHost {
    void showLoading();

    void hideLoading();

    void showToast(String msg);
}
