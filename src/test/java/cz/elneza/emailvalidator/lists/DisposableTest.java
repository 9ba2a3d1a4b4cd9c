package cz.elneza.emailvalidator.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests of the disposable domain list.
 */
public class DisposableTest
{

  /**
   * Listed domains are found, an ordinary one is not.
   */
  @Test
  public void lookupFindsListedDomainsOnly()
  {
    assertTrue(Disposable.disposableList.contains("mailinator.com"));
    assertTrue(Disposable.disposableList.contains("yopmail.com"));
    assertFalse(Disposable.disposableList.contains("gmail.com"));
  }
}
