/*
 * Holds a time range as two long values, a summary level string with an int seconds value, and two
 * rounding offsets, and renders them as a JDOM "response" element. toXml builds the child elements
 * in a fixed order and always adds an error element whose code is "0". toXmlString serializes that
 * element with a default XMLOutputter. The offsets stay zero unless the six-argument constructor
 * or their setters supply them.
 */
package com.sydalia.ux.timeFrame.service;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TimeFrameServiceResponse {
  private long fromTime;
  private long toTime;
  private String summaryLevel;
  private int summaryLevelSeconds;
  /**
   * Defaults of 0 mean toXml writes "0" for both offsets when the four-argument constructor is
   * used.
   */
  private long roundedFromOffset = 0;
  private long roundedToOffset = 0;
  
  /**
   * Written into every response's error code, since no path here sets any other value.
   */
  private static final String NO_ERROR = "0";

  public TimeFrameServiceResponse(long from, long to, String summaryLevel, int summaryLevelSeconds) {
    this.fromTime = from;
    this.toTime = to;
    this.summaryLevel = summaryLevel;
    this.summaryLevelSeconds = summaryLevelSeconds;
  }
  
  /**
   * Runs the four-argument constructor first, then overwrites the zero offset defaults.
   */
  public TimeFrameServiceResponse(long from, long to, String summaryLevel, int summaryLevelSeconds, long roundedFromOffset, long roundedToOffset) {
    this(from, to, summaryLevel, summaryLevelSeconds);
    this.roundedFromOffset = roundedFromOffset;
    this.roundedToOffset = roundedToOffset;
  }
  
  public long getFromTime() {
    return fromTime;
  }

  public void setFromTime(long from) {
    fromTime = from;
  }

  public long getToTime() {
    return toTime;
  }

  public void setToTime(long to) {
    toTime = to;
  }

  public String getSummaryLevel() {
    return summaryLevel;
  }

  public void setSummaryLevel(String summaryLevel) {
    this.summaryLevel = summaryLevel;
  }

  public int getSummaryLevelSeconds() {
    return summaryLevelSeconds;
  }

  public void setSummaryLevelSeconds(int summaryLevelSeconds) {
    this.summaryLevelSeconds = summaryLevelSeconds;
  }
  
  public void setRoundedToOffset(long roundedToOffset) {
    this.roundedToOffset = roundedToOffset;
  }
  
  public long getRoundedToOffset() {
    return roundedToOffset;
  }
  
  public void setRoundedFromOffset(long roundedFromOffset) {
    this.roundedFromOffset = roundedFromOffset;
  }
  
  public long getRoundedFromOffset() {
    return roundedFromOffset;
  }

  /**
   * Builds a new element tree on each call, so later setter changes show up in later output. Child
   * order is from, to, summaryLevel, summaryLevelSeconds, roundedFromOffset, roundedToOffset,
   * error; for example, from=1000 and to=2000 yield <from>1000</from><to>2000</to>.
   */
  public Element toXml() {
    Element response = new Element("response");

    Element from = new Element("from");
    from.setText(String.valueOf(fromTime));

    Element to = new Element("to");
    to.setText(String.valueOf(toTime));

    Element summaryLevelElement = new Element("summaryLevel");
    summaryLevelElement.setText(summaryLevel);

    Element summaryLevelSecondsElement = new Element("summaryLevelSeconds");
    summaryLevelSecondsElement.setText(String.valueOf(summaryLevelSeconds));
    
    Element roundedFromOffsetElement = new Element("roundedFromOffset");
    roundedFromOffsetElement.setText(String.valueOf(roundedFromOffset));

    Element roundedToOffsetElement = new Element("roundedToOffset");
    roundedToOffsetElement.setText(String.valueOf(roundedToOffset));

    Element error = new Element("error");
    Element code = new Element("code");
    code.setText(NO_ERROR);
    error.addContent(code);

    response.addContent(from);
    response.addContent(to);
    response.addContent(summaryLevelElement);
    response.addContent(summaryLevelSecondsElement);
    response.addContent(roundedFromOffsetElement);
    response.addContent(roundedToOffsetElement);
    response.addContent(error);
    
    return response;
  }

  /**
   * Serializes only the element, so the string carries no XML declaration.
   */
  public String toXmlString() {
    XMLOutputter out = new XMLOutputter();
    return out.outputString(toXml());
  }
}
