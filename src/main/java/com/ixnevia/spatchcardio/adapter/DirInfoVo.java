/*
 * Value object for a file entry: type, name, size, description and a selection flag. Only the
 * selection flag can change after construction. equals and hashCode use all five fields, so
 * toggling selected changes both, and an instance must not be toggled while stored in a hash-based
 * collection. The second constructor applies Kotlin default arguments.
 */
package com.ixnevia.spatchcardio.adapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DirInfoVo {
  private String description;
  private String fileName;
  private long fileSize;
  private String fileType;
  private boolean selected;

  public DirInfoVo(String fileType, String fileName, long fileSize, String description, boolean selected) {
    this.fileType = fileType;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.description = description;
    this.selected = selected;
  }

  // Fills in the defaults for the arguments flagged in mask.
  public DirInfoVo(String fileType, String fileName, long fileSize, String description, boolean selected, int mask, DefaultConstructorMarker marker) {
    // Mask value 8 replaces description with an empty string and value 16 replaces selected with
    // false. The other arguments are always taken as given. For example, mask 24 yields
    // description "" and selected false, while mask 0 passes every argument through.
    this(fileType, fileName, fileSize, (mask & 8) != 0 ? "" : description, (mask & 16) != 0 ? false : selected);
  }

  public final String getDescription() {
    return this.description;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final String getFileName() {
    return this.fileName;
  }

  public final long getFileSize() {
    return this.fileSize;
  }

  public final String getFileType() {
    return this.fileType;
  }

  public final boolean isSelected() {
    return this.selected;
  }

  @Override
  public boolean equals(Object other) {
    boolean result;
    if (this != other) {
      if (other instanceof DirInfoVo) {
        DirInfoVo that = (DirInfoVo) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so null string
        // fields compare without throwing.
        if (Intrinsics.areEqual(this.fileType, that.fileType) && Intrinsics.areEqual(this.fileName, that.fileName) && this.fileSize == that.fileSize && Intrinsics.areEqual(this.description, that.description) && this.selected == that.selected) {
          result = true;
        } else {
          result = false;
        }
      } else {
        result = false;
      }
    } else {
      result = true;
    }

    return result;
  }

  @Override
  public int hashCode() {
    int fileTypeHash = this.fileType != null ? this.fileType.hashCode() : 0;
    int fileNameHash = this.fileName != null ? this.fileName.hashCode() : 0;
    long size = this.fileSize;
    // Folds the long into an int by XORing its high and low halves; for example, a size of
    // 0x100000001 gives 0.
    int sizeHash = (int) (size ^ size >>> 32);
    int descriptionHash = this.description != null ? this.description.hashCode() : 0;
    int selectedHash = this.selected ? 1 : 0;

    int result = (fileTypeHash * 31 + fileNameHash) * 31 + sizeHash;
    return (result * 31 + descriptionHash) * 31 + selectedHash;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DirInfoVO(fileType=");
    builder.append(this.fileType);
    builder.append(", fileName=");
    builder.append(this.fileName);
    builder.append(", fileSize=");
    builder.append(this.fileSize);
    builder.append(", description=");
    builder.append(this.description);
    builder.append(", selected=");
    builder.append(this.selected);
    builder.append(")");
    return builder.toString();
  }
}
