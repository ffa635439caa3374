/*
 * Holds one row of the test case table: the summary string plus the Javadoc fragments of the steps
 * and expected-results tags. The fragments are kept as the parsed TextElement nodes, not as copied
 * strings.
 */
package org.quatadex.core.testcasetable;

import java.util.List;

import org.eclipse.jdt.core.dom.TextElement;

/**
 * One test case written in a method's Javadoc.
 */
public class TestCase {

  private String summary;

  private List<TextElement> steps;

  private List<TextElement> expected;

  public TestCase(String summary, List<TextElement> steps, List<TextElement> expected) {
    this.summary = summary;
    this.steps = steps;
    this.expected = expected;
  }

  /**
   * The lines of the @tlsteps tag.
   */
  public List<TextElement> getSteps() {
    return steps;
  }

  /**
   * The lines of the @tlexpectedresults tag.
   */
  public List<TextElement> getExpected() {
    return expected;
  }

  /**
   * The @tlsummary text, shown in the first column.
   */
  @Override
  public String toString() {
    return summary;
  }
}
