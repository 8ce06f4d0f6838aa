/*
 * Holds one numbered identifier of a subscriber, with its type and confirm mode, and owns a group
 * of child collections (definitions, partitions, ethms, vivers, tests, gsms, user CID codes) plus
 * an optional GuardX file. Most child collections are created lazily by their getters, and each
 * child is told through setIdentifier which Identifier owns it; the private setters,
 * copyDataIfNeed and clone all point that back link at the current holder. Changes to the number,
 * type and confirm mode go through fire only when the value really changes. Equality and hashing
 * use the subscriber and the three numbers, while ordering uses the number alone.
 */
package STAM.BaseObject;

import Java.Copyable;

import STAM.DbRowResult;

import java.util.Objects;
import java.util.ResourceBundle;

public class Identifier extends DBObject implements Copyable, Comparable<Identifier> {

  /**
   * Property names passed to fire by the matching setters.
   */
  final public static String PROP_ID = "identifier";
  final public static String PROP_TYPE = "type";
  final public static String PROP_CONFIRM = "confirm";
  /**
   * Type codes: TYPE_VOID fails checkValidateFields, and TYPE_NONE marks an entry that
   * copyDataIfNeed leaves alone.
   */
  final public static int TYPE_VOID = -1;
  final public static int TYPE_NORMAL = 0;
  final public static int TYPE_CID = 1;
  final public static int TYPE_NONE = 2;
  final public static int TYPE_SIA = 3;
  final public static int TYPE_SYSTEM = 10;
  final public static int TYPE_ETHM = 11;
  final public static int TYPE_GSM = 12;
  final public static int TYPE_SYSTEM_SERVE = 13;
  final public static int TYPE_VAV = 20;
  final public static int TYPE_USER = 40;
  final public static int NORMAL_CONFIRM = 0;
  final public static int LONG_CONFIRM = 1;
  private int identifier;
  private Subscriber subscriber;
  private int type;
  private int confirm;
  private Definitions definitions;
  private Partitions partitions;
  private Ethms ethms;
  private Vivers vivers;
  private Tests tests;
  private Gsms gsms;
  private GuardXFile guardXFile;
  private UserCidCodes userCidCodes;

  /**
   * Number 0 shows as an empty string in getIdentifierAsString.
   */
  public Identifier() {
    this(0);
  }

  public Identifier(int identifier) {
    this.identifier = identifier;
    subscriber = null;
    // A new identifier starts as TYPE_NONE, so copyDataIfNeed skips it until setType changes that.
    type = TYPE_NONE;
    confirm = NORMAL_CONFIRM;
  }

  /**
   * Reads four integers from the row in this order: number, subscriber id, type, confirm, so the
   * order must match the row's columns. The subscriber gets only its id set.
   */
  public Identifier(DbRowResult r) {
    super(r);
    identifier = r.parseInteger();
    subscriber = new Subscriber();
    subscriber.setId(r.parseInteger());
    type = r.parseInteger();
    confirm = r.parseInteger();
  }

  @Override
  public void setFlagDelete() {
    // Clears only collections already created, so marking for deletion does not build empty ones
    // through the lazy getters; guardXFile is not touched.
    super.setFlagDelete();
    if (definitions != null) {
      definitions.clear();
    }
    if (partitions != null) {
      partitions.clear();
    }
    if (ethms != null) {
      ethms.clear();
    }
    if (vivers != null) {
      vivers.clear();
    }
    if (tests != null) {
      tests.clear();
    }
    if (gsms != null) {
      gsms.clear();
    }
    if (userCidCodes != null) {
      userCidCodes.clear();
    }
  }

  /**
   * Takes over o's child objects by reference and makes this their owner, so afterwards both
   * identifiers hold the same instances. With equal types everything is taken; with different
   * types, definitions and user CID codes are not taken, and each viver device's definitions and
   * each GSM's SMS list are cleared. The private setters dereference their argument, so o's taken
   * collections must already exist, though o.guardXFile may be null.
   */
  public void copyDataIfNeed(Identifier o) {
    if (type == TYPE_NONE) { // Rezerwacja
      return;
    }
    if (type == o.type) {
      setDefinitions(o.definitions);
      setPartitions(o.partitions);
      setEthms(o.ethms);
      setVivers(o.vivers);
      setTests(o.tests);
      setGsms(o.gsms);
      setGuardXFile(o.guardXFile);
      setUserCidCodes(o.userCidCodes);
    }
    else {
      setPartitions(o.partitions);
      setEthms(o.ethms);
      setVivers(o.vivers);
      for (ViverDevice d : vivers.values()) {
        d.getDefinitions().clear();
      }
      setTests(o.tests);
      setGsms(o.gsms);
      // o.gsms is the object just set on this, so this loop clears the GSM entries this now holds.
      for (Gsm g : o.gsms.values()) {
        g.getSmses().clear();
      }
      setGuardXFile(o.guardXFile);
    }
  }

  public int getConfirm() {
    return confirm;
  }

  public void setConfirm(int confirm) {
    int old = this.confirm;
    // Fires only on a real change, so setting the same value twice notifies once; setIdentifier
    // and setType work the same way.
    if (old != confirm) {
      this.confirm = confirm;
      fire(PROP_CONFIRM, old, confirm);
    }
  }

  public int getIdentifier() {
    return identifier;
  }

  public void setIdentifier(int identifier) {
    int old = this.identifier;
    if (old != identifier) {
      this.identifier = identifier;
      fire(PROP_ID, old, identifier);
    }
  }

  public Subscriber getSubscriber() {
    return subscriber;
  }

  /**
   * Unlike the numeric setters, fires no change event.
   */
  public void setSubscriber(Subscriber subscriber) {
    this.subscriber = subscriber;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    int old = this.type;
    if (old != type) {
      this.type = type;
      fire(PROP_TYPE, old, type);
    }
  }

  /**
   * Created on first call; the checked NoSuchMethodException from the constructor is rethrown
   * unchecked so callers need not declare it. The other lazy getters do the same, some as
   * InternalError carrying only the message.
   */
  public Definitions getDefinitions() {
    if (definitions == null) {
      try {
        definitions = new Definitions(this);
      }
      catch (NoSuchMethodException ex) {
        throw new Error(ex);
      }
    }
    return definitions;
  }

  /**
   * Called only from copyDataIfNeed; the argument must not be null, and it is told this is its
   * owner. The other private child setters behave the same.
   */
  private void setDefinitions(Definitions definitions) {
    this.definitions = definitions;
    this.definitions.setIdentifier(this);
  }

  public Partitions getPartitions() {
    if (partitions == null) {
      try {
        partitions = new Partitions(this);
      }
      catch (NoSuchMethodException ex) {
        throw new Error(ex.getMessage());
      }
    }
    return partitions;
  }

  private void setPartitions(Partitions partitions) {
    this.partitions = partitions;
    this.partitions.setIdentifier(this);
  }

  public Ethms getEthms() {
    if (ethms == null) {
      try {
        ethms = new Ethms(this);
      }
      catch (NoSuchMethodException ex) {
        throw new InternalError(ex.getMessage());
      }
    }
    return ethms;
  }

  private void setEthms(Ethms ethms) {
    this.ethms = ethms;
    this.ethms.setIdentifier(this);
  }

  public Vivers getVivers() {
    if (vivers == null) {
      try {
        vivers = new Vivers(this);
      }
      catch (NoSuchMethodException ex) {
        throw new InternalError(ex.getMessage());
      }
    }
    return vivers;
  }

  private void setVivers(Vivers vivers) {
    this.vivers = vivers;
    this.vivers.setIdentifier(this);
  }

  public Tests getTests() {
    if (tests == null) {
      try {
        tests = new Tests(this);
      }
      catch (NoSuchMethodException ex) {
        throw new InternalError(ex.getMessage());
      }
    }
    return tests;
  }

  private void setTests(Tests tests) {
    this.tests = tests;
    this.tests.setIdentifier(this);
  }

  public Gsms getGsms() {
    if (gsms == null) {
      try {
        gsms = new Gsms(this);
      }
      catch (NoSuchMethodException ex) {
        throw new Error(ex);
      }
    }
    return gsms;
  }

  private void setGsms(Gsms gsms) {
    this.gsms = gsms;
    this.gsms.setIdentifier(this);
  }

  @Override
  public String toString() {
    return getIdentifierAsString() + " type: " + type;
  }

  public GuardXFile getGuardXFile() {
    return guardXFile;
  }

  /**
   * The only public child setter; it accepts null, and otherwise sets this as the file's owner.
   */
  public void setGuardXFile(GuardXFile guardXFile) {
    this.guardXFile = guardXFile;
    if (this.guardXFile != null) {
      this.guardXFile.setIdentifier(this);
    }
  }

  public UserCidCodes getUserCidCodes() {
    if (userCidCodes == null) {
      try {
        userCidCodes = new UserCidCodes(this);
      }
      catch (NoSuchMethodException ex) {
        throw new InternalError(ex.getMessage());
      }
    }
    return userCidCodes;
  }

  private void setUserCidCodes(UserCidCodes userCidCodes) {
    this.userCidCodes = userCidCodes;
    this.userCidCodes.setIdentifier(this);
  }

  public String getTypeAsString() {
    return getTypeAsString(type);
  }

  /**
   * The bundle is looked up on each call. NORMAL and CID get bundle texts and SIA a fixed text;
   * every other code, including TYPE_NONE, TYPE_VOID and the system, ETHM, GSM, VAV and user
   * types, falls to the Rezerwacja entry.
   */
  public static String getTypeAsString(int type) {
    ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
    String text;
    switch (type) {
      case TYPE_NORMAL:
        text = bundle.getString("Normalny");
        break;
      case TYPE_CID:
        text = bundle.getString("Contact_ID");
        break;
      case TYPE_SIA:
        text = "SIA";
        break;
      default:
        text = bundle.getString("Rezerwacja");
    }
    return text;
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof also rejects null; child collections are not part of equality.
    if (!(obj instanceof Identifier)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    Identifier o = (Identifier) obj;
    boolean e = true;
    e &= Objects.equals(subscriber, o.getSubscriber());
    e &= identifier == o.getIdentifier();
    e &= type == o.getType();
    e &= confirm == o.getConfirm();
    return e;
  }

  @Override
  public int hashCode() {
    // Mixes the same four fields that equals compares, so equal objects hash equally.
    int hash = 3;
    hash = 79 * hash + identifier;
    hash = 79 * hash + (subscriber != null ? subscriber.hashCode() : 0);
    hash = 79 * hash + type;
    hash = 79 * hash + confirm;
    return hash;
  }

  @Override
  public void checkValidateFields() throws DBObjectFieldException {
    // A TYPE_VOID identifier fails with a localized message before the generic input check runs.
    if (type == TYPE_VOID) {
      throw new DBObjectFieldException(this, ResourceBundle.getBundle("resources/Bundle").getString("Nie_zdefiniowano_typu"));
    }
    DBObjectFieldException.getInputError(this);
  }

  public String getIdentifierAsString() {
    return getIdentifierAsString(identifier);
  }

  /**
   * 0 gives an empty string, values up to 0xFFFF four hex digits, larger ones six: 0x1A2B gives
   * 1A2B, 0x12 gives 0012, 0x12345 gives 012345. Negative values take the four-digit branch and
   * print all eight digits, so -1 gives FFFFFFFF.
   */
  public static String getIdentifierAsString(int identifier) {
    String text;
    if (identifier == 0) {
      text = "";
    }
    else if (identifier <= 0xFFFF) {
      text = String.format("%04X", identifier);
    }
    else {
      text = String.format("%06X", identifier);
    }
    return text;
  }

  /**
   * Pads to six digits whatever the size, so 0x12 gives 000012; 0 still gives an empty string.
   */
  public static String getIdentifier6AsString(int identifier) {
    String text;
    if (identifier == 0) {
      text = "";
    }
    else {
      text = String.format("%06X", identifier);
    }
    return text;
  }

  @Override
  public Identifier copy() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Identifier clone() {
    try {
      // After super.clone, each non-null child the clone holds is told the clone is its owner; any
      // child still shared with the original then names the clone.
      Identifier ident = (Identifier) super.clone();
      if (ident.definitions != null) {
        ident.definitions.setIdentifier(ident);
      }
      if (ident.partitions != null) {
        ident.partitions.setIdentifier(ident);
      }
      if (ident.ethms != null) {
        ident.ethms.setIdentifier(ident);
      }
      if (ident.vivers != null) {
        ident.vivers.setIdentifier(ident);
      }
      if (ident.tests != null) {
        ident.tests.setIdentifier(ident);
      }
      if (ident.gsms != null) {
        ident.gsms.setIdentifier(ident);
      }
      if (ident.guardXFile != null) {
        ident.guardXFile.setIdentifier(ident);
      }
      if (ident.userCidCodes != null) {
        ident.userCidCodes.setIdentifier(ident);
      }
      return ident;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  @Override
  public int compareTo(Identifier o) {
    // Orders by number only, so two identifiers with the same number but different types compare
    // as 0 while equals returns false.
    return Integer.valueOf(identifier).compareTo(o.identifier);
  }
}
