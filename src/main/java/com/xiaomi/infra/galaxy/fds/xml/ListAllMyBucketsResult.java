/*
 * Response body for listing all of an owner's buckets: an Owner element plus the buckets, each
 * written as a Bucket element inside one Buckets wrapper.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import com.fasterxml.jackson.annotation.JsonIgnore;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ListAllMyBucketsResult", namespace = "http://s3.amazonaws.com/doc/2006-03-01/")
public class ListAllMyBucketsResult {

  /**
   * An empty list still writes an empty Buckets wrapper.
   */
  @XmlElement(name = "Bucket")
  @XmlElementWrapper(name = "Buckets")
  private List<Bucket> buckets = new ArrayList<Bucket>();

  @XmlElement(name = "Owner")
  private Owner owner;

  public void addBucket(Bucket bucket) {
    buckets.add(bucket);
  }

  public List<Bucket> getBuckets() {
    return buckets;
  }

  /**
   * Jackson leaves this out of JSON output, and because JAXB binds fields only, it is not in the
   * XML either.
   */
  @JsonIgnore
  public int getBucketCount() {
    return buckets.size();
  }

  public Owner getOwner() {
    return owner;
  }

  public void setBuckets(List<Bucket> buckets) {
    this.buckets = buckets;
  }

  public void setOwner(Owner owner) {
    this.owner = owner;
  }

  public ListAllMyBucketsResult() {

  }

  /**
   * Stores the given list itself, so later addBucket calls change the caller's list. A null list
   * makes addBucket throw.
   */
  public ListAllMyBucketsResult(Owner owner, List<Bucket> buckets) {
    this.owner = owner;
    this.buckets = buckets;
  }
}
