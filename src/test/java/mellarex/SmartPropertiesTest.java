/*
 * Checks that SmartProperties returns stored values over defaults, keeps the defaults of missing
 * keys, and writes both back with store, by reading the file again with a second instance.
 */
package mellarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 22: SmartProperties reads a file, adds missing keys with their defaults and writes them back. */
public class SmartPropertiesTest {
  /**
   * Gives each test a fresh folder that JUnit deletes afterwards.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void missingKeysGetTheirDefaultsAndAreStored() throws Exception {
    File file = folder.newFile("form.properties");
    // Three keys are stored. width and font are left out so that their defaults are used.
    Files.writeString(file.toPath(), "colour=red\nsize=12\nbold=true\n");
    // The second argument becomes the file's first comment line once store has written it.
    SmartProperties properties = new SmartProperties(file.getPath(), "Form");
    assertEquals("red", properties.getString("colour", "blue"));
    assertEquals(12, properties.getInt("size", 11));
    assertTrue(properties.getBoolean("bold", false));
    // For a missing key the default comes back, and the reread below shows it is also added to the
    // stored keys.
    assertEquals(7, properties.getInt("width", 7));
    assertEquals("Ariel", properties.getString("font", "Ariel"));
    properties.store();

    // A new instance made with only the path reads what store wrote.
    SmartProperties again = new SmartProperties(file.getPath());
    // Numbers are stored as their text, so the int default 7 reads back as "7".
    assertEquals("7", again.getProperty("width"));
    assertEquals("Ariel", again.getProperty("font"));
    assertEquals("red", again.getProperty("colour"));
    assertTrue(Files.readString(file.toPath()).startsWith("#Form"));
  }
}
