/*
 * Wraps one prefix string as an element with a single Prefix child, used for the CommonPrefixes
 * entries of both bucket listings.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class CommonPrefix {

  @XmlElement(name = "Prefix")
  private String prefix;

  public CommonPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * JAXB needs this constructor to create instances while reading XML.
   */
  public CommonPrefix() {

  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }
}
