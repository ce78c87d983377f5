/*
 * Pairs a Grantee with an AccessControlList.Permission to form one Grant element of an access
 * control list document.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import com.xiaomi.infra.galaxy.fds.model.AccessControlList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * NONE means only the two annotated fields are bound, so the getters and setters add no extra XML
 * elements.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "Grant")
public class Grant {

  /**
   * No-argument constructor that JAXB uses to create instances while reading.
   */
  public Grant() {}
  public Grant(Grantee grantee, AccessControlList.Permission permission) {
    this.grantee = grantee;
    this.permission = permission;
  }

  public Grantee getGrantee() {
    return grantee;
  }

  public AccessControlList.Permission getPermission() {
    return permission;
  }

  public void setGrantee(Grantee grantee) {
    this.grantee = grantee;
  }

  public void setPermission(AccessControlList.Permission permission) {
    this.permission = permission;
  }

  @XmlElement(name = "Grantee")
  private Grantee grantee;
  @XmlElement(name = "Permission")
  private AccessControlList.Permission permission;
}
