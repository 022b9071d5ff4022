/*
 * Holds three optional code metrics as nullable Integers marked for Gson, so a metric that was
 * never set stays null and can be told apart from a real zero; each metric has a has, get and set
 * method.
 */
package com.midadex.lang.cobol.tng.metrics;

import com.google.gson.annotations.Expose;

public class MetricItem{
  @Expose
  private Integer loc;

  @Expose
  private Integer countConditional;

  @Expose
  private Integer countComputational;

  public boolean hasCountComputational(){
    return this.countComputational != null;
  }

  /**
   * Unboxes the field, so calling this before setCountComputational throws NullPointerException;
   * call hasCountComputational first. The same holds for getCountConditional and getLoC.
   */
  public int getCountComputational(){
    return this.countComputational;
  }

  public void setCountComputational(int value){
    this.countComputational = value;
  }

  public boolean hasCountConditional(){
    return this.countConditional != null;
  }

  public int getCountConditional(){
    return this.countConditional;
  }

  public void setCountConditional(int value){
    this.countConditional = value;
  }

  public boolean hasLoC(){
    return this.loc != null;
  }

  public int getLoC(){
    return this.loc;
  }

  public void setLoC(int loc){
    this.loc = loc;
  }
}
