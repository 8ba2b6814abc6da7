/*
 * Properties whose getters fall back to a supplied default and record that default as a new entry,
 * so a later store() writes it out. Loading happens in the constructor; store() writes only when a
 * setter ran or the file could not be read, so a missing file is created on first save.
 */
package mellarex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** Extended Properties class that adds writeback of properties file */
/** when and if new value (not in existing file) is requested */

public class SmartProperties extends Properties {
  String propertyFile;
  boolean somethingToSave = false;
  boolean debugmode = false;
  String myHeader = "Properties";

  public SmartProperties(String propertyFile){
    // System properties act as defaults: a name set there is returned by getProperty and so is
    // never added, and Properties.store writes own entries only, not these defaults.
    super(System.getProperties());
    this.propertyFile = propertyFile;
    try (FileInputStream fi = new FileInputStream(propertyFile)) {
      load(fi);
    } catch (IOException e) {
      // A missing or unreadable file marks the set as changed so store() tries to create it.
      somethingToSave = true;
      if (debugmode) System.out.println("Warning: Properties file ("+propertyFile+
     ") could not be opened, using default properties");
    }
  }
  public SmartProperties (String propertyFile, String header){
    this(propertyFile);
    this.myHeader= header;
  }
  public boolean getBoolean(String name, boolean dFlt){
    String val = getProperty(name);
    if (val == null){
      if (debugmode) System.out.println("Adding new property: "+name+" = "+dFlt);
      setBoolean(name, dFlt);
      return dFlt;
    }
    // Boolean.valueOf gives true only for "true" in any letter case; any other text is false.
    return Boolean.valueOf(val).booleanValue();
  }
  public int getInt(String name, int dFlt){
    String val = getProperty(name);
    if (val == null){
      if (debugmode) System.out.println("Adding new property: "+name+" = "+dFlt);
      setInt(name, dFlt);
      return dFlt;
    }
    // A non-numeric value gives the default.
    try {
      return (Integer.valueOf(val).intValue());
    } catch (NumberFormatException e) {
      return dFlt;
    }
  }
  public String getString(String name, String dFlt){
    String val = getProperty(name);
    // With a null default, a missing name returns null and nothing is stored.
    if (val == null && dFlt != null){
      if (debugmode) System.out.println("Adding new property: "+name+" = "+dFlt);
      setString(name, dFlt);
      return dFlt;
    }
    return val;
  }
  public void store(){
    if (somethingToSave) {
      try {

      if (debugmode) System.out.println("Saving current property settings to file "+propertyFile);
      try (FileOutputStream fo = new FileOutputStream(propertyFile)) {
        // Calls the inherited Properties.store(OutputStream, String); the header becomes the
        // file's comment line.
        store(fo, this.myHeader);
      }

      } catch (IOException e) {
        // A failed write is swallowed and somethingToSave stays true, so a later call tries again.
        String s = "SmartProperties.save, Warning: Could not write to properties file ("+propertyFile+"). "+
          "Properties changed during this session will not be saved.";
        if (debugmode) System.out.println(s);
      }
    }
  }
  
  public void setBoolean(String name, boolean value){
    put(name,String.valueOf(value));
    somethingToSave = true;
  }
  public void setInt(String name, int value){
    put(name,String.valueOf(value));
    somethingToSave = true;
  }
  public void setString(String name, String value){
    put(name,value);
    somethingToSave = true;
  }
}
