/*
 * Converts between Date and strings made of a four-digit year, month, day, T, hours, minutes,
 * seconds, three-digit milliseconds and a literal Z.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Iso8601DateAdapter extends XmlAdapter<String, Date> {
  public final String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
  protected SimpleDateFormat format = new SimpleDateFormat(pattern);

  {
    // The Z in the pattern is literal text, so the format's own zone must be UTC for that suffix
    // to hold.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override
  public String marshal(Date v) throws Exception {
    return format.format(v);
  }

  @Override
  public Date unmarshal(String v) throws Exception {
    return format.parse(v);
  }
}
