/*
 * Response body for a copy, carrying the copied object's ETag and last-modified time under a
 * CopyObjectResult root in the namespace declared on the class.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CopyObjectResult", namespace = "http://s3.amazonaws.com/doc/2006-03-01/")
public class CopyObjectResult {

  /**
   * Iso8601DateAdapter formats this as a UTC string with milliseconds. A null date is left out of
   * the XML.
   */
  @XmlElement(name = "LastModified")
  @XmlJavaTypeAdapter(value = Iso8601DateAdapter.class)
  private Date lastModified;

  @XmlElement(name = "ETag")
  private String eTag;

  public String getETag() {
    return eTag;
  }

  public Date getLastModified() {
    return lastModified;
  }


  public void setETag(String eTag) {
    this.eTag = eTag;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }
}
