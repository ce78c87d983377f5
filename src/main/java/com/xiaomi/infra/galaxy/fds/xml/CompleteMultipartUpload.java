/*
 * Parses a request body that lists the parts of a multipart upload, each with a part number and an
 * ETag, and turns it into a PartCollection. fromXml builds a SAX reader that does not load
 * external DTDs or entities. Its events pass through a ParserFilter into a JAXB unmarshaller
 * handler, and fromXml returns the bound object. toResult then copies each part into a PartEntry,
 * keeping the list order.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.SAXParserFactory;

import com.xiaomi.infra.galaxy.fds.result.PartCollection;
import com.xiaomi.infra.galaxy.fds.result.PartEntry;

import org.xml.sax.InputSource;
import org.xml.sax.XMLFilter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CompleteMultipartUpload")
public class CompleteMultipartUpload {

  /**
   * One Part element of the request. The int part number stays 0 when the PartNumber element is
   * missing.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlRootElement(name = "Part")
  public static class CompletedPart {

    @XmlElement(name = "PartNumber")
    private int partNumber;

    @XmlElement(name = "ETag")
    private String eTag;

    public int getPartNumber() {
      return partNumber;
    }

    public String getETag() {
      return eTag;
    }

    public void setPartNumber(int partNumber) {
      this.partNumber = partNumber;
    }

    public void setETag(String eTag) {
      this.eTag = eTag;
    }
  }

  @XmlElement(name = "Part")
  private List<CompletedPart> parts = new ArrayList<CompletedPart>();

  /**
   * The filter must have its parent reader and content handler set before parse is called, and
   * getResult is read only after parse returns. Malformed XML makes this method throw.
   */
  public static CompleteMultipartUpload fromXml(String xmlObj) throws Exception {
    JAXBContext context = JAXBContext.newInstance(CompleteMultipartUpload.class);

    XMLFilter filter = new ParserFilter();
    SAXParserFactory spf = SAXParserFactory.newInstance();
    // Do not resolve external entities or DTDs from the request body
    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    filter.setParent(spf.newSAXParser().getXMLReader());
    UnmarshallerHandler unmarshallerHandler = context.createUnmarshaller().getUnmarshallerHandler();
    filter.setContentHandler(unmarshallerHandler);
    filter.parse(new InputSource(new StringReader(xmlObj)));
    return (CompleteMultipartUpload) unmarshallerHandler.getResult();
  }

  public List<CompletedPart> getParts() {
    return parts;
  }

  /**
   * Copies the parts in list order, so an empty list gives an empty collection. After
   * setParts(null), the for-each throws NullPointerException.
   */
  public PartCollection toResult() {
    PartCollection res = new PartCollection();
    for (CompletedPart pg : parts) {
      PartEntry pe = new PartEntry();
      pe.setPartNumber(pg.getPartNumber());
      pe.setEtag(pg.getETag());
      res.addPart(pe);
    }
    return res;
  }

  public void setParts(List<CompletedPart> parts) {
    this.parts = parts;
  }
}
