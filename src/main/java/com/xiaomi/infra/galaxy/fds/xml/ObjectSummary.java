/*
 * Describes one object in a bucket listing as a Contents element: its key, last-modified time,
 * ETag, size and storage class, all bound through the fields.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectSummary {

  @XmlElement(name = "Key")
  private String key;

  /**
   * Null when the listing had no upload time for the object, and then no LastModified element is
   * written.
   */
  @XmlElement(name = "LastModified")
  @XmlJavaTypeAdapter(value = Iso8601DateAdapter.class)
  private Date lastModified;

  @XmlElement(name = "ETag")
  private String eTag;

  /**
   * Size is a primitive long, so it is always written, as 0 if never set.
   */
  @XmlElement(name = "Size")
  private long size;

  /**
   * Neither listing constructor sets this, so it is omitted unless a caller sets it.
   */
  @XmlElement(name = "StorageClass")
  private String storageClass;

  public String getETag() {
    return eTag;
  }

  public String getKey() {
    return key;
  }

  public Date getLastModified() {
    return lastModified;
  }

  public long getSize() {
    return size;
  }

  public String getStorageClass() {
    return storageClass;
  }

  public void setETag(String eTag) {
    this.eTag = eTag;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setStorageClass(String storageClass) {
    this.storageClass = storageClass;
  }
}
