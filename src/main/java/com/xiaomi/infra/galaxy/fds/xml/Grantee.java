/*
 * Identifies the subject of a grant inside a Grantee element, by an ID and an optional display
 * name, and gives its kind as an attribute.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import javax.xml.XMLConstants;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "Grantee")
public class Grantee {

  /**
   * Used by JAXB. It leaves id and displayName null, so their elements are omitted.
   */
  public Grantee() {}

  public Grantee(String id) {
    this.id = id;
  }

  public Grantee(String id, String displayName) {
    this.id = id;
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setType(String type) {
    this.type = type;
  }
  /**
   * Bound to the type attribute in the XML Schema instance namespace, that is xsi:type. No
   * constructor changes the CanonicalUser default, so only setType does.
   */
  @XmlAttribute(name = "type", namespace = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI)
  private String type = "CanonicalUser";

  @XmlElement(name = "ID")
  private String id;

  @XmlElement(name = "DisplayName")
  private String displayName;

}
