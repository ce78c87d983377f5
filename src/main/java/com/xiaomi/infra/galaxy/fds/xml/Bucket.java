/*
 * Holds one bucket's name and creation time as an XML element with Name and CreationDate children,
 * bound through its fields, with the date written by Iso8601DateAdapter as a UTC timestamp string.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class Bucket {

  @XmlElement(name = "Name")
  private String name;

  /**
   * When left null, the CreationDate element is not written at all.
   */
  @XmlElement(name = "CreationDate")
  @XmlJavaTypeAdapter(value = Iso8601DateAdapter.class)
  private Date creationDate;

  public Date getCreationDate() {
    return creationDate;
  }

  public String getName() {
    return name;
  }

  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  public void setName(String name) {
    this.name = name;
  }
}
