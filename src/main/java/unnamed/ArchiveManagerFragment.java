/*
 * A dialog fragment that shows the local save next to the cloud save and turns button presses into
 * calls on an ArchiveManagerPresenter. The presenter is built from the fragment arguments at the
 * end of onViewCreated and detached in onDestroyView, and it drives the screen back through the
 * ArchiveView methods. Each button first records the click, then reads the current saves from the
 * presenter and either acts at once or, when a save would be overwritten or removed, only after
 * the prompt dialog's positive button. Views, layouts and strings are looked up by resource name
 * at run time, so a renamed resource returns id 0 and the lookup fails.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.calvalio.base.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The archive manager screen: the local save and the cloud save side by side, with upload,
 * download and delete. Replacing an existing save, or deleting one, is confirmed first.
 */
public class ArchiveManagerFragment extends BaseDialogFragment implements ArchiveView {
    /**
     * Argument keys read back in onViewCreated to build the presenter.
     */
    public static final String KEY_PATH = "localFilePath";
    public static final String KEY_DESC = "localArchiveDesc";
    public static final String KEY_TIME = "localArchiveTime";

    public ArchiveManagerPresenter presenter;
    public TextView localDesc, localTime, localSize, localEmpty;
    public TextView remoteDesc, remoteTime, remoteSize, remoteEmpty, remoteLoading;
    public TextView uploadButton, downloadButton, deleteButton, closeButton;

    /**
     * Only the arguments are set here; no view or presenter exists until onViewCreated.
     */
    public static ArchiveManagerFragment newInstance(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        ArchiveManagerFragment fragment = new ArchiveManagerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, localFilePath);
        args.putString(KEY_DESC, localArchiveDesc);
        args.putLong(KEY_TIME, localArchiveTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "ArchiveManager";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cs_layout_archive_manager_fragment"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        localDesc = find(view, "tv_local_desc");
        localTime = find(view, "tv_local_time");
        localSize = find(view, "tv_local_size");
        localEmpty = find(view, "tv_local_empty");
        remoteDesc = find(view, "tv_remote_desc");
        remoteTime = find(view, "tv_remote_time");
        remoteSize = find(view, "tv_remote_size");
        remoteEmpty = find(view, "tv_remote_empty");
        remoteLoading = find(view, "tv_remote_loading");
        uploadButton = find(view, "tv_upload");
        downloadButton = find(view, "tv_download");
        deleteButton = find(view, "tv_delete");
        closeButton = find(view, "tv_close");

        // With no local save nothing happens; with no cloud save the upload starts at once,
        // passing null as the remote; otherwise it waits for the confirmation.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("upload", "1");
                final ArchiveInfo local = presenter.getLocalArchive();
                final ArchiveInfo remote = presenter.getRemoteArchive();
                if (local == null) {
                    return;
                }
                if (remote == null) {
                    presenter.upload(local, null);
                    return;
                }
                confirm("cs_archive_upload_confirm", local, remote, new Runnable() {
                    @Override
                    public void run() {
                        presenter.upload(local, remote);
                    }
                });
            }
        });
        // Mirrors upload: a missing cloud save does nothing, and a local save that would be
        // overwritten is confirmed first.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("download", "1");
                final ArchiveInfo local = presenter.getLocalArchive();
                final ArchiveInfo remote = presenter.getRemoteArchive();
                if (remote == null) {
                    return;
                }
                if (local == null) {
                    presenter.download(null, remote);
                    return;
                }
                confirm("cs_archive_download_confirm", local, remote, new Runnable() {
                    @Override
                    public void run() {
                        presenter.download(local, remote);
                    }
                });
            }
        });
        // Only the cloud save is deleted, so the prompt shows just the remote line.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("delete", "1");
                final ArchiveInfo remote = presenter.getRemoteArchive();
                if (remote == null) {
                    return;
                }
                confirm("cs_archive_delete_confirm", null, remote, new Runnable() {
                    @Override
                    public void run() {
                        presenter.deleteArchive(remote);
                    }
                });
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("close", "1");
                // Closes the whole hosting activity, not only this dialog.
                getActivity().finish();
            }
        });

        // Without arguments the presenter gets a null path and description and a time of 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Created after the listeners are set; they read the presenter field at click time, so
        // they use this instance.
        presenter = new ArchiveManagerPresenter(args.getString(KEY_PATH), args.getString(KEY_DESC), args.getLong(KEY_TIME));
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Detached before the views go away, so no later presenter update reaches released
            // views.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    private TextView find(View root, String name) {
        // The cast assumes each named view is a TextView, buttons included.
        return (TextView) root.findViewById(ResourceUtils.getViewId(getActivity(), name));
    }

    private String text(String name) {
        return getActivity().getString(ResourceUtils.getStringId(getActivity(), name));
    }

    /** Asks before an action replaces or removes a save; the lines show the saves involved. */
    private void confirm(String titleName, ArchiveInfo local, ArchiveInfo remote, final Runnable action) {
        // A side passed as null gets a null line, so a delete prompt lists only the cloud save.
        Dialog dialog = DialogFactory.createPromptDialog(getActivity(), text(titleName),
                local == null ? null : text("cs_archive_local") + "  " + describe(local),
                remote == null ? null : text("cs_archive_remote") + "  " + describe(remote),
                null, null, new DialogFactory.OnPromptClickListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        // The dialog is dismissed before the action runs, so a dialog the action
                        // opens is not covered by this one.
                        dialog.dismiss();
                        action.run();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private String describe(ArchiveInfo info) {
        // Description, two spaces, then the time as formatTime gives it.
        return info.getArchiveDesc() + "  " + formatTime(info.getArchiveTime());
    }

    public static String formatTime(long time) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe; the device locale and
        // time zone apply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatSize(long size) {
        // Binary units: 1023 gives "1023 B", 1536 gives "1.5 KB", 1048576 gives "1.0 MB";
        // Locale.US keeps the dot as decimal separator.
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    @Override
    public void showLocalArchive(ArchiveInfo archiveInfo) {
        // Swaps the empty label for the details and enables upload, the only button that needs a
        // local save.
        localEmpty.setVisibility(View.GONE);
        localDesc.setText(archiveInfo.getArchiveDesc());
        localTime.setText(formatTime(archiveInfo.getArchiveTime()));
        localSize.setText(formatSize(archiveInfo.getArchiveSize()));
        localDesc.setVisibility(View.VISIBLE);
        localTime.setVisibility(View.VISIBLE);
        localSize.setVisibility(View.VISIBLE);
        uploadButton.setEnabled(true);
    }

    @Override
    public void showNoLocalArchive() {
        // Hides the details and disables upload, so the upload listener's null check is reached
        // only if the button is enabled some other way.
        localDesc.setVisibility(View.GONE);
        localTime.setVisibility(View.GONE);
        localSize.setVisibility(View.GONE);
        localEmpty.setText(text("cs_archive_no_local"));
        localEmpty.setVisibility(View.VISIBLE);
        uploadButton.setEnabled(false);
    }

    @Override
    public void showRemoteArchive(ArchiveInfo archiveInfo) {
        // Enables download and delete, both of which need a cloud save.
        remoteEmpty.setVisibility(View.GONE);
        remoteDesc.setText(archiveInfo.getArchiveDesc());
        remoteTime.setText(formatTime(archiveInfo.getArchiveTime()));
        remoteSize.setText(formatSize(archiveInfo.getArchiveSize()));
        remoteDesc.setVisibility(View.VISIBLE);
        remoteTime.setVisibility(View.VISIBLE);
        remoteSize.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    @Override
    public void showNoRemoteArchive() {
        // Empty cloud state and a load error share one layout and differ only in the label text.
        showRemoteText("cs_archive_no_remote");
    }

    @Override
    public void showRemoteError() {
        showRemoteText("cs_archive_remote_error");
    }

    private void showRemoteText(String name) {
        remoteDesc.setVisibility(View.GONE);
        remoteTime.setVisibility(View.GONE);
        remoteSize.setVisibility(View.GONE);
        remoteEmpty.setText(text(name));
        remoteEmpty.setVisibility(View.VISIBLE);
        // Download and delete stay disabled until showRemoteArchive runs again.
        downloadButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }

    @Override
    public void showRemoteLoading() {
        // Only the loading label changes; the remote details keep their last state.
        remoteLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRemoteLoading() {
        remoteLoading.setVisibility(View.GONE);
    }

    @Override
    public void showUploadLoading() {
        // Upload and download share the base fragment's loading indicator.
        showLoading();
    }

    @Override
    public void hideUploadLoading() {
        hideLoading();
    }

    @Override
    public void showUploadFailed(ArchiveInfo localArchive, ArchiveInfo remoteArchive) {
        // Redraws the local save so that the screen shows it again after a failed upload.
        if (localArchive != null) {
            showLocalArchive(localArchive);
        }
    }

    @Override
    public void showDownloadLoading() {
        showLoading();
    }

    @Override
    public void hideDownloadLoading() {
        hideLoading();
    }

    @Override
    public void showDownloadFailed(ArchiveInfo localArchive, ArchiveInfo remoteArchive) {
        // Redraws the cloud save after a failed download; a null remote leaves the remote area
        // unchanged.
        if (remoteArchive != null) {
            showRemoteArchive(remoteArchive);
        }
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showDialog(String title, String message, String okText, DialogFactory.OnNotifyClickListener listener) {
        // The dialog is built and shown at once; what happens on OK is up to the presenter's
        // listener.
        DialogFactory.createNotifyDialog(getActivity(), title, message, okText, listener).show();
    }
}
