/*
 * Builds the response body for a marker-paginated bucket listing from an ObjectListing. The
 * listing constructor copies the bucket name, prefix, max keys, marker, truncation flag and
 * delimiter. It derives NextMarker only when a delimiter is set, maps each ObjectEntry to an
 * ObjectSummary, and wraps each common prefix string in a CommonPrefix. The no-argument
 * constructor, the setters and the add methods serve JAXB and callers that fill the result by
 * hand.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import com.xiaomi.infra.galaxy.fds.bean.ObjectEntry;
import com.xiaomi.infra.galaxy.fds.result.ObjectListing;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ListBucketResult", namespace = "http://s3.amazonaws.com/doc/2006-03-01/")
public class ListBucketResult {

  /**
   * This default holds only for the no-argument constructor, because the listing constructor
   * overwrites it with the listing's delimiter, which may be null. EncodingType keeps its url
   * default on both paths.
   */
  @XmlElement(name = "Delimiter")
  private String delimiter = "/";

  @XmlElement(name = "EncodingType")
  private String encodingType = "url";

  @XmlElement(name = "Contents")
  private List<ObjectSummary> contents = new ArrayList<ObjectSummary>();

  @XmlElement(name = "CommonPrefixes")
  private List<CommonPrefix> commonPrefixes = new ArrayList<CommonPrefix>();

  @XmlElement(name = "Name")
  private String name;

  @XmlElement(name = "Prefix")
  private String prefix;

  /**
   * MaxKeys is a primitive, so it is written even when never set, as 0. IsTruncated is written as
   * false in the same way.
   */
  @XmlElement(name = "MaxKeys")
  private int maxKeys;

  @XmlElement(name = "Marker")
  private String marker;

  @XmlElement(name = "IsTruncated")
  private boolean isTruncated;

  @XmlElement(name = "NextMarker")
  private String nextMarker;

  public void addContent(ObjectSummary content) {
    contents.add(content);
  }

  public void addCommonPrefix(String commonPrefix) {
    commonPrefixes.add(new CommonPrefix(commonPrefix));
  }

  public List<CommonPrefix> getCommonPrefixes() {
    return commonPrefixes;
  }

  public List<ObjectSummary> getContents() {
    return contents;
  }

  public String getDelimiter() {
    return delimiter;
  }

  public String getEncodingType() {
    return encodingType;
  }

  public String getMarker() {
    return marker;
  }

  public int getMaxKeys() {
    return maxKeys;
  }

  public String getName() {
    return name;
  }

  public String getNextMarker() {
    return nextMarker;
  }

  public String getPrefix() {
    return prefix;
  }

  public boolean isTruncated() {
    return isTruncated;
  }

  public void setCommonPrefixes(List<CommonPrefix> commonPrefixes) {
    this.commonPrefixes = commonPrefixes;
  }

  public void setContents(List<ObjectSummary> contents) {
    this.contents = contents;
  }

  public void setDelimiter(String delimiter) {
    this.delimiter = delimiter;
  }

  public void setEncodingType(String encodingType) {
    this.encodingType = encodingType;
  }

  public void setMarker(String marker) {
    this.marker = marker;
  }

  public void setMaxKeys(int maxKeys) {
    this.maxKeys = maxKeys;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNextMarker(String nextMarker) {
    this.nextMarker = nextMarker;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void setTruncated(boolean isTruncated) {
    this.isTruncated = isTruncated;
  }

  public ListBucketResult(ObjectListing objectListing) {
    this.name = objectListing.getBucketName();
    this.prefix = objectListing.getPrefix();
    this.maxKeys = objectListing.getMaxKeys();
    this.marker = objectListing.getMarker();
    this.isTruncated = objectListing.isTruncated();
    this.delimiter = objectListing.getDelimiter();
    // Without a delimiter or a next marker, nextMarker stays null and NextMarker is omitted. On
    // this branch name must be non-null. For example, bucket photos (length 6) with next marker
    // photos/albums/a.jpg gives substring(7), which is albums/a.jpg.
    if (delimiter != null && !delimiter.isEmpty() && objectListing.getNextMarker() != null) {
      // strip the bucket name and the separator after it
      this.nextMarker = objectListing.getNextMarker().substring(name.length() + 1);
    }

    List<ObjectEntry> objectEntries = objectListing.getObjectEntries();
    // Replaces the default list, so the entries follow the order of getObjectEntries.
    this.contents = new LinkedList<ObjectSummary>();
    for (ObjectEntry objectEntry : objectEntries) {
      ObjectSummary objSummary = new ObjectSummary();
      objSummary.setKey(objectEntry.getObjectName());
      objSummary.setETag(objectEntry.getEtag());
      objSummary.setSize(objectEntry.getSize());
      // An upload time of 0 leaves lastModified null, so that entry has no LastModified element.
      // Storage class is never set here.
      if (objectEntry.getUploadTime() != 0L) {
        objSummary.setLastModified(new Date(objectEntry.getUploadTime()));
      }
      this.contents.add(objSummary);
    }
    List<String> commonPrefixes = objectListing.getCommonPrefixes();
    // Wraps each prefix string one-to-one, keeping its order. An empty list gives no
    // CommonPrefixes elements.
    this.commonPrefixes = new LinkedList<CommonPrefix>();
    for (String prefix : commonPrefixes) {
      this.commonPrefixes.add(new CommonPrefix(prefix));
    }
  }

  /**
   * Used by JAXB and by callers that fill fields through setters. Both lists start empty.
   */
  public ListBucketResult() {

  }

}
