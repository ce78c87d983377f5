/*
 * Response body returned after a multipart upload completes: a CompleteMultipartUploadResult root
 * in the namespace fixed on the class, with Location, Bucket, Key and ETag children filled through
 * the setters.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CompleteMultipartUploadResult", namespace = "http://s3.amazonaws.com/doc/2006-03-01/")
public class CompleteMultipartUploadResult {

  /**
   * Fields left null are omitted from the marshalled XML rather than written as empty elements.
   */
  @XmlElement(name = "Location")
  private String location;

  @XmlElement(name = "Bucket")
  private String bucket;

  @XmlElement(name = "Key")
  private String key;

  @XmlElement(name = "ETag")
  private String eTag;

  public String getBucket() {
    return bucket;
  }

  public String getETag() {
    return eTag;
  }

  public String getKey() {
    return key;
  }

  public String getLocation() {
    return location;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  public void setETag(String eTag) {
    this.eTag = eTag;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setLocation(String location) {
    this.location = location;
  }
}
