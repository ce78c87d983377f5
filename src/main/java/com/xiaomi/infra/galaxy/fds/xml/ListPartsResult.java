/*
 * Builds the response body that lists one page of a multipart upload's parts. The paging
 * constructor walks a PartCollection and skips parts numbered at or below the marker. It keeps up
 * to maxParts of the remaining parts as PartSummary entries. It also records whether any eligible
 * part was left over and the number of the last part kept. The no-argument constructor and the
 * setters serve JAXB and hand-filled results.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.xiaomi.infra.galaxy.fds.result.PartCollection;
import com.xiaomi.infra.galaxy.fds.result.PartEntry;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ListPartsResult", namespace = "http://s3.amazonaws.com/doc/2006-03-01/")
public class ListPartsResult {

  /**
   * One Part element. Unlike ObjectSummary in the bucket listings, its LastModified is set for
   * every part the paging constructor builds.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlRootElement(name = "Part")
  public static class PartSummary {

    @XmlElement(name = "PartNumber")
    private int partNumber;

    @XmlElement(name = "LastModified")
    @XmlJavaTypeAdapter(value = Iso8601DateAdapter.class)
    private Date lastModified;

    @XmlElement(name = "ETag")
    private String eTag;

    @XmlElement(name = "Size")
    private long size;

    public String getETag() {
      return eTag;
    }

    public Date getLastModified() {
      return lastModified;
    }

    public int getPartNumber() {
      return partNumber;
    }

    public long getSize() {
      return size;
    }

    public void setETag(String eTag) {
      this.eTag = eTag;
    }

    public void setLastModified(Date lastModified) {
      this.lastModified = lastModified;
    }

    public void setPartNumber(int partNumber) {
      this.partNumber = partNumber;
    }

    public void setSize(long size) {
      this.size = size;
    }
  }

  @XmlElement(name = "StorageClass")
  private String storageClass;

  @XmlElement(name = "Part")
  private List<PartSummary> parts = new ArrayList<PartSummary>();

  @XmlElement(name = "Bucket")
  private String bucket;

  @XmlElement(name = "Key")
  private String key;

  @XmlElement(name = "UploadId")
  private String uploadId;

  @XmlElement(name = "PartNumberMarker")
  private int partNumberMarker;

  @XmlElement(name = "MaxParts")
  private int maxParts;

  @XmlElement(name = "IsTruncated")
  private boolean isTruncated;

  @XmlElement(name = "NextPartNumberMarker")
  private int nextPartNumberMarker;

  public void addPart(PartSummary partSummary) {
    parts.add(partSummary);
  }

  public String getBucket() {
    return bucket;
  }

  public String getKey() {
    return key;
  }

  public int getMaxParts() {
    return maxParts;
  }

  public int getNextPartNumberMarker() {
    return nextPartNumberMarker;
  }

  public List<PartSummary> getParts() {
    return parts;
  }

  public int getPartNumberMarker() {
    return partNumberMarker;
  }

  public String getStorageClass() {
    return storageClass;
  }

  public boolean isTruncated() {
    return isTruncated;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setMaxParts(int maxParts) {
    this.maxParts = maxParts;
  }

  public void setNextPartNumberMarker(int nextPartNumberMarker) {
    this.nextPartNumberMarker = nextPartNumberMarker;
  }

  public void setParts(List<PartSummary> parts) {
    this.parts = parts;
  }

  public void setPartNumberMarker(int partNumberMarker) {
    this.partNumberMarker = partNumberMarker;
  }

  public void setStorageClass(String storageClass) {
    this.storageClass = storageClass;
  }

  public void setTruncated(boolean isTruncated) {
    this.isTruncated = isTruncated;
  }

  public void setUploadId(String uploadId) {
    this.uploadId = uploadId;
  }

  public String getUploadId() {
    return uploadId;
  }

  public ListPartsResult() {}

  /**
   * For example, take parts 1 to 5 in order, marker 2 and maxParts 2. Parts 1 and 2 are skipped
   * and parts 3 and 4 are kept. At part 5, numOfParts is already 2, so isTruncated becomes true
   * and nextPartNumberMarker is 4.
   */
  public ListPartsResult(String bucket, String key, String uploadId, int partNumberMarker,
      int maxParts, PartCollection pc) {
    this.bucket = bucket;
    this.key = key;
    this.uploadId = uploadId;
    this.partNumberMarker = partNumberMarker;
    this.maxParts = maxParts;
    int numOfParts = 0;
    this.isTruncated = false;
    // When nothing is kept, for example when the marker is at or past the last part,
    // NextPartNumberMarker echoes the marker and IsTruncated stays false.
    this.nextPartNumberMarker = partNumberMarker;
    // take at most maxParts parts after the marker; more left means truncated
    for (PartEntry p : pc.getParts()) {
      // Parts are visited in the order getParts returns them, and the skip test compares part
      // numbers, not positions.
      if (p.getPartNumber() <= partNumberMarker) {
        continue;
      } else if (numOfParts >= this.maxParts) {
        this.isTruncated = true;
        break;
      }
      PartSummary ps = new PartSummary();
      ps.setPartNumber(p.getPartNumber());
      ps.setETag(p.getEtag());
      ps.setSize(p.getPartSize());
      // An upload time of 0 becomes the epoch date here rather than being left out.
      ps.setLastModified(new Date(p.getUploadTime()));
      parts.add(ps);
      this.nextPartNumberMarker = p.getPartNumber();
      numOfParts++;
    }
  }
}
