/*
 * Builds the response body for a bucket listing paged by continuation tokens, using the same
 * ListBucketResult root name and namespace as the marker-based listing. The listing constructor
 * copies the name, prefix, max keys, truncation flag and delimiter. It maps each ObjectEntry to an
 * ObjectSummary, wraps each common prefix in a CommonPrefix, and sets KeyCount from the object
 * count. It never sets ContinuationToken, NextContinuationToken or StartAfter, so callers set them
 * afterwards through the setters, or those elements are omitted.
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
public class ListBucketV2Result {

  @XmlElement(name = "NextContinuationToken")
  private String nextContinuationToken;

  @XmlElement(name = "ContinuationToken")
  private String continuationToken;

  @XmlElement(name = "StartAfter")
  private String startAfter;

  /**
   * The listing constructor overwrites this with the listing's delimiter, which may be null.
   * EncodingType keeps its url default on both paths.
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
   * Primitive fields are always written, so MaxKeys and KeyCount appear as 0 and IsTruncated as
   * false when not set.
   */
  @XmlElement(name = "MaxKeys")
  private int maxKeys;

  @XmlElement(name = "IsTruncated")
  private boolean isTruncated;

  @XmlElement(name = "KeyCount")
  private int keyCount;

  /**
   * Used by JAXB and for hand-filled results. Both lists start empty and keyCount stays 0 until
   * set.
   */
  public ListBucketV2Result() {}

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

  public String getContinuationToken() {
    return continuationToken;
  }

  public String getDelimiter() {
    return delimiter;
  }

  public String getEncodingType() {
    return encodingType;
  }

  public int getKeyCount() {
    return keyCount;
  }

  public int getMaxKeys() {
    return maxKeys;
  }

  public String getName() {
    return name;
  }

  public String getNextContinuationToken() {
    return nextContinuationToken;
  }

  public String getPrefix() {
    return prefix;
  }

  public String getStartAfter() {
    return startAfter;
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

  public void setContinuationToken(String continuationToken) {
    this.continuationToken = continuationToken;
  }

  public void setDelimiter(String delimiter) {
    this.delimiter = delimiter;
  }

  public void setEncodingType(String encodingType) {
    this.encodingType = encodingType;
  }

  public void setKeyCount(int keyCount) {
    this.keyCount = keyCount;
  }

  public void setMaxKeys(int maxKeys) {
    this.maxKeys = maxKeys;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the given value as the next continuation token, whatever the parameter is called.
   */
  public void setNextContinuationToken(String marker) {
    this.nextContinuationToken = marker;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void setStartAfter(String startAfter) {
    this.startAfter = startAfter;
  }

  public void setTruncated(boolean isTruncated) {
    this.isTruncated = isTruncated;
  }

  public ListBucketV2Result(ObjectListing objectListing) {
    this.name = objectListing.getBucketName();
    this.prefix = objectListing.getPrefix();
    this.maxKeys = objectListing.getMaxKeys();
    this.isTruncated = objectListing.isTruncated();
    this.delimiter = objectListing.getDelimiter();

    List<ObjectEntry> objectEntries = objectListing.getObjectEntries();
    // Replaces the default list, and the entries keep the order of getObjectEntries.
    this.contents = new LinkedList<ObjectSummary>();
    for (ObjectEntry objectEntry : objectEntries) {
      ObjectSummary objSummary = new ObjectSummary();
      objSummary.setKey(objectEntry.getObjectName());
      objSummary.setETag(objectEntry.getEtag());
      objSummary.setSize(objectEntry.getSize());
      // An upload time of 0 leaves lastModified null, so that entry has no LastModified element.
      // Storage class is left unset.
      if (objectEntry.getUploadTime() != 0L) {
        objSummary.setLastModified(new Date(objectEntry.getUploadTime()));
      }
      this.contents.add(objSummary);
    }
    // Counts only object entries and is taken before the prefixes are added: 3 entries and 2
    // common prefixes give KeyCount 3. Later addContent or setContents calls do not update it.
    this.keyCount = this.contents.size();
    List<String> commonPrefixes = objectListing.getCommonPrefixes();
    // Wraps each prefix string in order. An empty list gives no CommonPrefixes elements.
    this.commonPrefixes = new LinkedList<CommonPrefix>();
    for (String prefix : commonPrefixes) {
      this.commonPrefixes.add(new CommonPrefix(prefix));
    }
  }
}
