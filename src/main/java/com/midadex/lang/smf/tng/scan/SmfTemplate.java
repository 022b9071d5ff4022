/*
 * Describes one record layout: a main section of entries plus links to subsections, each link
 * naming the fields that give the subsection's offset, length, occurrence count and subtype.
 */
package com.midadex.lang.smf.tng.scan;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SmfTemplate
{
  /**
   * When Gson is set to honour Expose, only these two fields are read and written, so
   * currentSection is left out.
   */
  @Expose
  private final SmfTemplateSection mainSection;
  @Expose
  private final List<SmfTemplateLink> subsectionLinkList;
  private SmfTemplateSection currentSection;

  public SmfTemplate()
  {
    this.mainSection = new SmfTemplateSection();
    this.subsectionLinkList = new ArrayList<SmfTemplateLink>();
    this.currentSection = null;
  }

  public SmfTemplateSection getCurrentSection()
  {
    return currentSection;
  }

  public SmfTemplateSection getMainSection()
  {
    return mainSection;
  }

  /**
   * Returns the new empty section for the caller to fill; the link stores it alongside the four
   * field names.
   */
  public SmfTemplateSection addSubSection(final String offsetName, final String lengthName, final String occuranceName, final String subTypeName)
  {
    SmfTemplateSection subSection = new SmfTemplateSection();
    SmfTemplateLink link = new SmfTemplateLink(offsetName, lengthName, occuranceName, subSection, subTypeName);
    subsectionLinkList.add(link);
    return subSection;
  }

  public List<SmfTemplateLink> getSubSections()
  {
    return subsectionLinkList;
  }

}
