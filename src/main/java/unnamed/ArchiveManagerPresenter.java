/*
 * Presents one save archive in two places, on local storage and on the server, and drives an
 * ArchiveView through show, loading and error states for each. Attaching a view starts
 * refreshLocal and refreshRemote. Upload, download and delete go through the shared
 * ArchiveRepository with TaskCallback objects, and each one ends by refreshing the side it
 * changed. The localArchive and remoteArchive fields are the shared state: the callbacks write
 * them, and the view receives them as arguments. Every callback checks getView() first, because a
 * result may arrive after the view has gone.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.calvalio.base.utils.ResourceUtils;
import com.http.lib.exception.HttpException;

import java.io.File;
import java.util.Map;

public class ArchiveManagerPresenter extends BasePresenter<ArchiveView> implements ArchivePresenterContract {

    /**
     * The local save, as a directory or a single file. refreshLocal checks it, and the constructor
     * passes it to the repository.
     */
    public final String path;
    /**
     * desc and time are the fallback description and timestamp used to build a local ArchiveInfo
     * when none has been set. An empty desc or a time of 0 or less turns that fallback off.
     */
    public final String desc;
    public final long time;
    public ArchiveInfo localArchive;
    public ArchiveInfo remoteArchive;
    public ArchiveRepository repository;

    public ArchiveManagerPresenter(String path, String desc, long time) {
        this.path = path;
        this.desc = desc;
        this.time = time;
        // The repository is a shared instance, and it is initialised with path here, before any
        // refresh or transfer uses it.
        repository = ArchiveRepository.getInstance();
        repository.init(path);
    }

    public void setLocalArchive(ArchiveInfo localArchive) {
        this.localArchive = localArchive;
    }

    public ArchiveInfo getLocalArchive() {
        return localArchive;
    }

    public ArchiveInfo getRemoteArchive() {
        return remoteArchive;
    }

    public void setRemoteArchive(ArchiveInfo remoteArchive) {
        this.remoteArchive = remoteArchive;
    }

    public void refreshLocal() {
        //没有本地存档信息时，按路径自动查找本地存档
        if (localArchive == null && !TextUtils.isEmpty(desc) && time > 0) {
            File localDir = new File(path);
            if ((localDir.isDirectory() && !LocalFileUtils.isDirectoryEmpty(path)) || localDir.isFile()) {
                //有本地存档，补全存档信息
                localArchive = new ArchiveInfo();
                localArchive.setArchiveDesc(desc);
                localArchive.setArchiveTime(time);
            }
        }

        //有本地存档，计算文件大小
        if (localArchive != null && !TextUtils.isEmpty(localArchive.getArchiveDesc()) && localArchive.getArchiveTime() > 0) {
            repository.calculateLocalSize(new TaskCallback<Long>() {
                @Override
                public void onSuccess(Long length) {
                    // The size is stored and shown only while a view is attached. If the view has
                    // left, the size is dropped and a later refresh calculates it again.
                    if (getView() != null) {
                        localArchive.setArchiveSize(length);
                        getView().showLocalArchive(localArchive);
                    }
                }

                // A failed size calculation leaves the view as it was: neither showLocalArchive
                // nor showNoLocalArchive is called.
                @Override
                public void onFailure(String code, String message) {
                    //计算出错默认为空
                }

                @Override
                public void onException(Throwable t) {
                    //计算出错默认为空
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            if (getView() != null) {
                getView().showNoLocalArchive();
            }
        }
        // Reported on every refresh, whether or not a local archive was found.
        trackEvent("ArchiveManagerPresenter", "updateLocal");
    }

    public void refreshRemote() {
        // onStart and onFinish bracket the request with the loading indicator. The result
        // callbacks choose between the archive, no archive, or an error.
        repository.fetchRemoteArchive(new TaskCallback<ArchiveInfo>() {
            @Override
            public void onSuccess(ArchiveInfo archiveInfo) {
                // A null result shows no remote archive. remoteArchive is overwritten only by a
                // non-null result.
                if (null != archiveInfo) {
                    remoteArchive = archiveInfo;
                    if (getView() != null) {
                        getView().showRemoteArchive(archiveInfo);
                    }
                } else {
                    if (getView() != null) {
                        getView().showNoRemoteArchive();
                    }
                }
            }

            // A failure with a code and a thrown exception both end in the same remote error
            // state.
            @Override
            public void onFailure(String code, String message) {
                if (getView() != null) {
                    getView().showRemoteError();
                }
            }

            @Override
            public void onException(Throwable t) {
                if (getView() != null) {
                    getView().showRemoteError();
                }
            }

            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showRemoteLoading();
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideRemoteLoading();
                }
            }
        });
        trackEvent("ArchiveManagerPresenter", "updateRemote");
    }

    public void upload(final ArchiveInfo localArchive, final ArchiveInfo remote) {
        // Only the local description and time are sent, together with the user id. remote plays no
        // part in the request and is only handed back to the view on failure.
        repository.uploadArchive(repository.getUserId(), localArchive.getArchiveDesc(),
                localArchive.getArchiveTime(), new TaskCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (getView() != null) {
                            getView().showDialog(getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_upload_finished")),
                                    getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_upload_finished_msg")), null, null);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (getView() != null) {
                            // This case gets only a dialog. Every other code shows the code and
                            // message and then calls showUploadFailed with both archives.
                            if ("4201".equals(code)) {
                                //上传失败存储空间不足
                                getView().showDialog(getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_upload_failed")),
                                        getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_upload_failed_no_enough_space")), null, null);
                            } else {
                                showError(code, message);
                                getView().showUploadFailed(localArchive, remote);
                            }

                        }
                    }

                    @Override
                    public void onException(Throwable t) {
                        // handleError runs outside the view check, so a non-HTTP exception is
                        // still reported when no view is attached.
                        handleError(t);
                        if (getView() != null) {
                            getView().showUploadFailed(localArchive, remote);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (getView() != null) {
                            getView().showUploadLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (getView() != null) {
                            getView().hideUploadLoading();
                        }
                        // The remote side is fetched again after every upload attempt, whether it
                        // succeeded or failed.
                        refreshRemote();
                    }
                });
        // Recorded after uploadArchive returns, whatever the callbacks later report.
        trackEvent("ArchiveManagerPresenter", "upload");
    }

    /**
     * The base class attaches the view before both refreshes that report to it.
     */
    public void attachView(ArchiveView view) {
        super.attachView(view);
        refreshLocal();
        refreshRemote();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * The download is refused when three times the archive size is larger than the free space on
     * external storage. For example, with 300 free, an archive of 100 is allowed and 101 is
     * refused.
     */
    public void download(final ArchiveInfo localArchive, final ArchiveInfo remoteArchive) {

        // Free space is read from the external storage root, not from path. The check runs before
        // any request, so a refused download never shows a loading state.
        if (remoteArchive.getArchiveSize() * 3 > LocalFileUtils.getAvailableSize(Environment.getExternalStorageDirectory().getPath())) {
            if (getView() != null) {
                getView().showDialog(getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_download_failed")),
                        getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_download_failed_no_enough_space")), null, null);
            }
            return;
        }
        repository.downloadArchive(remoteArchive.getId(), repository.getUserId(), new TaskCallback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                // The new local record copies size, time and description from the remote one. This
                // lets refreshLocal in onFinish pass its desc and time checks and measure the size
                // from disk.
                ArchiveInfo newLocalZip = new ArchiveInfo();
                newLocalZip.setArchiveSize(remoteArchive.getArchiveSize());
                newLocalZip.setArchiveTime(remoteArchive.getArchiveTime());
                newLocalZip.setArchiveDesc(remoteArchive.getArchiveDesc());
                // setLocalArchive updates the field. The localArchive parameter shadows it and
                // still holds the value the caller passed in.
                setLocalArchive(newLocalZip);
                if (getView() != null) {
                    getView().showDialog(getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_download_finished")),
                            getView().getActivity().getString(ResourceUtils.getStringId(getView().getActivity(), "cs_archive_download_finished_msg")), null, null);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                showError(code, message);
                if (getView() != null) {
                    getView().showDownloadFailed(localArchive, remoteArchive);
                }
            }

            @Override
            public void onException(Throwable t) {
                handleError(t);
                if (getView() != null) {
                    getView().showDownloadFailed(localArchive, remoteArchive);
                }
            }

            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showDownloadLoading();
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideDownloadLoading();
                }
                // Runs after success and failure alike. After a failure the field still holds
                // whatever local archive was there before.
                refreshLocal();
            }
        });
        trackEvent("ArchiveManagerPresenter", "download");
    }

    public final void trackEvent(String page, String type) {
        // Reports with no extra parameters.
        reportEvent(page, type, null);
    }

    public final void reportEvent(String page, String type, Map<String, String> extras) {
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", type, page, "1", extras);
    }

    public void deleteArchive(ArchiveInfo remoteArchive) {
        // Deleting reuses the remote loading indicator, and onFinish fetches from the server again
        // even after a successful delete.
        repository.deleteRemote(remoteArchive.getId(), new TaskCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Cleared at once, so anything reading remoteArchive sees no archive before the
                // new fetch returns.
                setRemoteArchive(null);
                if (getView() != null) {
                    getView().showNoRemoteArchive();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Unlike upload and download, a failed delete only shows the error message and has
                // no failed state of its own.
                showError(code, message);
            }

            @Override
            public void onException(Throwable t) {
                handleError(t);
            }

            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showRemoteLoading();
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideRemoteLoading();
                }
                refreshRemote();
            }
        });
        trackEvent("ArchiveManagerPresenter", "delete");
    }

    public final void handleError(Throwable t) {
        // An HTTP error is shown to the user with its message. Any other throwable goes to
        // ErrorReporter under a fixed label and nothing is shown.
        if (t instanceof HttpException) {
            if (getView() != null) {
                getView().showError(t.getMessage());
            }
        } else {
            ErrorReporter.report(t, "未知错误");
        }
    }

    public final void showError(String action, String message) {
        if (getView() != null) {
            // Joins the two with a full-width colon. For example, ("500", "timeout") gives
            // "500：timeout", and a null or empty message gives just "500".
            getView().showError(action + (TextUtils.isEmpty(message) ? "" : ("：" + message)));
        }
    }

}
