/*
 * Plain holder for one save archive's metadata, with a getter and setter for each field. Because
 * it is Serializable, it can be put whole into a Bundle or Intent.
 */
package com.bilibili.game.sdk.gscloudstorage.model;

import java.io.Serializable;

/**
 * One save archive, local or in the cloud. id and archiveName are known only for cloud archives.
 */
public class ArchiveInfo implements Serializable {
    /**
     * The fields are public as well as wrapped by accessors, so callers may set them either way.
     * The accessors add no checks.
     */
    public String id;
    public String archiveName;
    public String archiveDesc;
    public long archiveTime;
    public long archiveSize;
    /**
     * Stored exactly as given; nothing in this class computes or verifies it.
     */
    public String archiveMd5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(long archiveTime) {
        this.archiveTime = archiveTime;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }

    public String getArchiveMd5() {
        return archiveMd5;
    }

    public void setArchiveMd5(String archiveMd5) {
        this.archiveMd5 = archiveMd5;
    }
}
