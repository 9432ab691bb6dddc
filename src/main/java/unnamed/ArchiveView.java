/*
 * Callbacks a presenter uses to show an archive manager screen. The local and remote archives each
 * have a found or empty state. The remote side also has error and loading states. Upload and
 * download each have a loading state and a failure call that receives both archives.
 */
package unnamed;

import android.app.Activity;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

/**
 * The archive manager screen as its presenter drives it.
 */
public interface ArchiveView extends DialogHost {
    Activity getActivity();

    void showLocalArchive(ArchiveInfo archiveInfo);

    void showNoLocalArchive();

    void showRemoteArchive(ArchiveInfo archiveInfo);

    void showNoRemoteArchive();

    void showRemoteError();

    void showRemoteLoading();

    void hideRemoteLoading();

    void showUploadLoading();

    void hideUploadLoading();

    /**
     * Both archives are passed back so the screen can show them again next to the failure.
     */
    void showUploadFailed(ArchiveInfo localArchive, ArchiveInfo remoteArchive);

    void showDownloadLoading();

    void hideDownloadLoading();

    void showDownloadFailed(ArchiveInfo localArchive, ArchiveInfo remoteArchive);

    void showError(String message);

    void showDialog(String title, String message, String okText, DialogFactory.OnNotifyClickListener listener);
}
