/*
 * The operations the archive manager screen calls on its presenter: refreshing both saves, acting
 * on them and reading the last loaded ones.
 */
package unnamed;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

/**
 * What the archive manager screen asks of its presenter.
 */
public interface ArchivePresenterContract {
    void refreshLocal();

    void refreshRemote();

    /**
     * The fragment passes null for remoteArchive when there is no cloud save yet.
     */
    void upload(ArchiveInfo localArchive, ArchiveInfo remoteArchive);

    void download(ArchiveInfo localArchive, ArchiveInfo remoteArchive);

    void deleteArchive(ArchiveInfo remoteArchive);

    ArchiveInfo getLocalArchive();

    ArchiveInfo getRemoteArchive();
}
