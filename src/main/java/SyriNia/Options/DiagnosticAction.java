/*
 * Runs a fixed set of diagnostic and repair tasks against the database and the in-memory
 * subscriber store, and reports progress as text to registered listeners. A caller takes tasks
 * from getAll, adds a DiagnosticListener, then calls action. That call signals start, runs the
 * subclass's actionImpl, and signals finish even when the task throws. Subclasses report through
 * the fireMessage overloads, which format with MessageFormat. Two report tasks keep the text of
 * their last run in a buffer and offer an extra button that copies it to the system clipboard.
 */
package SyriNia.Options;

import DAO.ActionDAO;
import DAO.AreaDAO;
import DAO.DaoException;
import DAO.DatabaseDAO;
import DAO.EthmDAO;
import DAO.IdentifierDAO;
import DAO.PartitionDAO;
import DAO.SiaIpAccountDAO;
import DAO.StoreSubscriber;
import DAO.Subscriber2AreaDAO;
import DAO.SubscriberDAO;

import STAM.BaseObject.Area;
import STAM.BaseObject.Ethm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.BaseObject.SiaIpAccount;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Subscriber2Area;
import STAM.Bundle;
import STAM.EventsStorage;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;

import pl.satel.properties.AppFolders;

/**
 * Base of every task: holds a display name, the listeners and an interrupted flag, and wraps the
 * subclass work in start and finish notifications.
 */
public abstract class DiagnosticAction
{
  private final String              name;
  /**
   * Created on the first add. While it is null, every fire method returns at once and remove does
   * nothing.
   */
  private Collection<DiagnosticListener> listeners;

  private boolean                   interrupted = false;

  /**
   * Each call builds new instances in a fixed order, so listeners and buffers on one call's tasks
   * are not shared with another call's.
   */
  public static Collection<DiagnosticAction> getAll()
  {
    ArrayList<DiagnosticAction> list = new ArrayList<>();
    list.add(new CheckIntegrityDataBase());
    list.add(new DefaultZoneRepair());
    list.add(new MultiRelationSubscriber2Area());
    list.add(new ActionsRepair());
    list.add(new EthmReport());
    list.add(new CheckArea2Subscriber());
    list.add(new EventsToHandleLogger());
    list.add(new SiaIpReport());
    return list;
  }
  
  public DiagnosticAction(String name)
  {
    this.name = name;
  }

  public boolean isInterrupted()
  {
    return interrupted;
  }

  public void setInterrupted(boolean interrupted)
  {
    this.interrupted = interrupted;
  }

  public void addDiagnosticListener(DiagnosticListener l)
  {
    if (listeners == null)
      listeners = new ArrayList<>();
    listeners.add(l);
  }

  public void removeDiagnosticListener(DiagnosticListener l)
  {
    if (listeners == null)
      return;
    listeners.remove(l);
  }

  public String getName()
  {
    return name;
  }

  /**
   * fireStart sits inside the try, so finish is signalled even if a listener's onStart or
   * actionImpl throws. The exception still propagates after onFinish. This class fires only
   * onStart, onMessage and onFinish.
   */
  public void action()
  {
    try
    {
      fireStart();
      actionImpl();
    }
    finally
    {
      fireFinish();
    }
  }

  /**
   * Returns a new mutable list, so subclasses can take it from super and add their own buttons.
   */
  public List<JButton> getExtraOptions()
  {
    return new ArrayList<>();
  }
  
  protected abstract void actionImpl();

  public void fireMessage(String message)
  {
    if (listeners == null)
      return;
    for (DiagnosticListener l : listeners)
    {
      l.onMessage(message);
    }
  }

  /**
   * The pattern uses MessageFormat placeholders, for example "Card {0}" with 5 gives "Card 5".
   * Numbers get locale grouping, so 1234 can appear as "1,234".
   */
  public void fireMessage(String pattern, Object arg)
  {
    fireMessage(MessageFormat.format(pattern, arg));
  }
  
  public void fireMessage(String pattern, Object arg1, Object arg2)
  {
    fireMessage(MessageFormat.format(pattern, arg1, arg2));
  }

  public void fireMessage(String pattern, Object arg1, Object arg2, Object arg3)
  {
    fireMessage(MessageFormat.format(pattern, arg1, arg2, arg3));
  }
  
  public void fireStart()
  {
    if (listeners == null)
      return;
    for (DiagnosticListener l : listeners)
    {
      l.onStart();
    }
  }

  public void fireFinish()
  {
    if (listeners == null)
      return;
    for (DiagnosticListener l : listeners)
    {
      l.onFinish();
    }
  }

  /**
   * For each identifier lacking a default partition, inserts one and mirrors it into the store's
   * copy of that identifier, so memory matches the database.
   */
  private static class DefaultZoneRepair extends DiagnosticAction
  {
    public DefaultZoneRepair()
    {
      super(Bundle.getString("Diagnostyka_Napraw_brakujace_strefy_domyslne"));
    }

    @Override
    public void actionImpl()
    {
      List<Identifier> idents = new IdentifierDAO().findWithoutDefaultPartition();
      if (!idents.isEmpty())
      {
        fireMessage(Bundle.getString("Diagnostyka_Zaczynam_naprawiac"));
        PartitionDAO dao = new PartitionDAO();
        for (Identifier ident : idents)
        {
          fireMessage(Bundle.getString("Diagnostyka_Identyfikator"), ident.getIdentifierAsString());
          // A DaoException for one identifier is logged and the loop goes on with the next.
          // Because the failing insert throws, that partition is never added to the in-memory
          // list.
          try
          {
            Partition p = Partition.getDefault();
            p.setIdentifier(ident);

            dao.insert(p);
            // The stored copy is found by identifier value. When none is held, only the database
            // row is added.
            Identifier origin = StoreSubscriber.getDefault().getFinder().findIdentifier(ident.getIdentifier());
            if (origin != null)
              origin.getPartitions().add(p);
          }
          catch (DaoException ex)
          {
            Logger.getLogger(DefaultZoneRepair.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
          }
        }
      }
      else
      {
        fireMessage(Bundle.getString("Diagnostyka_Wszystkie_strefy_domyslne_istnieja"));
      }
    }
  }

  /**
   * Passes each line returned by the integrity check on as one message. An empty result produces
   * no messages.
   */
  private static class CheckIntegrityDataBase extends DiagnosticAction
  {
    
    
    public CheckIntegrityDataBase()
    {
      super(Bundle.getString("Diagnostyka_Sprawdz_baze_danych"));
    }

    @Override
    protected void actionImpl()
    {
      List<String> result = new DatabaseDAO().checkIntegrity();
      for (String s : result)
        fireMessage(s);
    }
  }
  
  /**
   * Deletes every subscriber-to-area row reported as a multiple relation, and clears the link on
   * the matching in-memory subscriber.
   */
  private static class MultiRelationSubscriber2Area extends DiagnosticAction
  {
    public MultiRelationSubscriber2Area()
    {
      super(Bundle.getString("Diagnostyka_Napraw_przypisanie_abonenta_do_rejonow"));
    }

    @Override
    protected void actionImpl()
    {
      List<Subscriber2Area> list = new Subscriber2AreaDAO().findMultiRelations();
      if (list.isEmpty())
      {
        fireMessage(Bundle.getString("Diagnostyka_Wszystkie_rejony_prawidlowo_powiazane"));
        return;
      }
      
      fireMessage(Bundle.getString("Diagnostyka_Zaczynam_naprawiac"));
      Subscriber2AreaDAO dao = new Subscriber2AreaDAO();
      StoreSubscriber.Finder f = StoreSubscriber.getDefault().getFinder();
      for(Subscriber2Area a : list)
      {
        Subscriber sub = f.findById(a.getSubscriberId());
        // A subscriber the store does not hold is named by id only. Its row is still deleted.
        if (sub!= null)
        {
          fireMessage(Bundle.getString("Diagnostyka_Abonent_nazwa_lp"), sub.getName(), sub.getNumber());
          // Clears the stored subscriber's area link so it does not keep pointing at the relation
          // deleted below.
          sub.setSubscriber2Area(null);
        }
        else
        {
          fireMessage(Bundle.getString("Diagnostyka_Abonent_id"), a.getSubscriberId());
        }
        dao.delete(a);
      }
      fireMessage(Bundle.getString("Diagnostyka_Wszystkie_bledne_relacje_zostaly_usuniete"));
      fireMessage(Bundle.getString("Diagnostyka_Nalezy_jeszcze_raz_ustawic_rejony_dla_tych_obiektow"));
    }
  }
  
  /**
   * Repairs action types first, then removes empty actions. "OK" is sent only if both calls return
   * without throwing.
   */
  private static class ActionsRepair extends DiagnosticAction
  {

    public ActionsRepair()
    {
      super(Bundle.getString("Diagnostyka_Napraw_dzialania_strefowe"));
    }

    @Override
    protected void actionImpl()
    {
      new ActionDAO().repairBadTypeOfActions();
      new ActionDAO().removeEmptyActions();
      fireMessage("OK");
    }
    
    
  }
  
  /**
   * Lists the occupancy of each card by record number, and keeps a tab-separated copy of the rows
   * for the clipboard.
   */
  private static class EthmReport extends DiagnosticAction implements ActionListener
  {
    public EthmReport()
    {
      super(Bundle.getString("Diagnostyka_Oblozenie_kart_stam_ethm"));
    }

    private StringBuffer clipboard = new StringBuffer(4096);
    @Override
    protected void actionImpl()
    {
      // -1 means no card has been seen yet. It suppresses the summary before the first card and
      // after an empty list.
      int address = -1;
      int record = 0;
      int count = 0;
      // The buffer is cleared here, so the copied text holds this run's header and rows only.
      clipboard.setLength(0);
      clipboard.append("card\trecord\tidentifier\tethm").append("\n");
      for(Ethm m : new EthmDAO().list())
      {
        // The grouping relies on records arriving grouped by address and in rising record number;
        // a card that reappeared later would get a second header and summary.
        if (m.getAddress() != address)
        {
          if (address != -1)
          {
            fireMessage(Bundle.getString("Diagnostyka_Karta_ethm_podsumowanie"), count, 256);
          }
          address = m.getAddress();
          record = 0;
          count = 0;
          fireMessage("");
          fireMessage(Bundle.getString("Diagnostyka_Karta_ethm_o_adresie"),address);
        }
        
        // Gaps are reported as free. Example: card 3 with records 0 and 2 gives the header, record
        // 0, free record 1, record 2, then a summary of 2 of 256. Free records after the last used
        // one are not listed.
        while(record < m.getRecord_nr())
        {
          fireMessage(Bundle.getString("Diagnostyka_Karta_ethm_rekord_wolny"), record++);
        }
        // Moves past the current record, so the next gap check starts right after it.
        record = m.getRecord_nr() +1;
        count++;
        //card\trecord\tidentifier\tethm
        clipboard.append(address).append("\t");
        clipboard.append(m.getRecord_nr()).append("\t");
        String ident = Identifier.getIdentifierAsString(m.getIdentifier().getIdentifier());
        clipboard.append(ident).append("\t");
        clipboard.append(m.getIdentEthm()).append("\t").append("\n");
        
        fireMessage(Bundle.getString("Diagnostyka_Karta_ethm_rekord"), m.getRecord_nr(), ident, m.getIdentEthm());
      }
      // Summary for the last card, which the loop itself never reaches.
      if (address != -1)
      {
        fireMessage(Bundle.getString("Diagnostyka_Karta_ethm_podsumowanie"), count, 256);
      }
    }

    /**
     * Copies the buffer from the last run. The buffer is kept, so repeated presses copy the same
     * text.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        StringSelection stringSelection = new StringSelection(clipboard.toString());
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
    }

    /**
     * Each call makes a new button bound to this instance and its buffer.
     */
    @Override
    public List<JButton> getExtraOptions()
    {
      JButton button = new JButton(Bundle.getString("Kopiuj_do_schowka"));
      button.addActionListener(this);
      List<JButton> options = super.getExtraOptions();
      options.add(button);
      return options;
    }
    
    
  }
  
  /**
   * Lists subscribers without an area and assigns them the default area. Ghost relations are
   * removed whether or not any subscriber was found.
   */
  private static class CheckArea2Subscriber extends DiagnosticAction
  {

    public CheckArea2Subscriber()
    {
      super("Lista abonentów bez regionu");
    }

    @Override
    protected void actionImpl()
    {
      Collection<Subscriber> collection = new SubscriberDAO().listWithoutArea();
      for(Subscriber s : collection)
      {
        fireMessage("id:"+s.getId()+ " "+s.getName());
      }
      // The default area is looked up only when there is something to assign.
      if (!collection.isEmpty())
      {
        Area area = new AreaDAO().getDefault();
        fireMessage("Ustawianie regionu: "+area.getName());
        new Subscriber2AreaDAO().repairSubscribersWithoutArea(area.getId());
      }
      fireMessage("Usunięcie niepotrzebnych powiązań");
      new Subscriber2AreaDAO().removeGhosts();
    }
    
  }
  
  private static class EventsToHandleLogger extends DiagnosticAction
  {

    public EventsToHandleLogger()
    {
      super("Sprawdzanie liczników zdarzeń");
    }

    @Override
    protected void actionImpl()
    {
      File file = new File(AppFolders.getInstance().getLogFolder(), "dumpEvents.txt");
      // Opening the writer creates or truncates dumpEvents.txt in the log folder. The event dump
      // goes to a string that is written to that file and shown as a message.
      try (PrintWriter out = new PrintWriter(file))
      {
        StringWriter s = new StringWriter();
        fireMessage("Output file: ");
        fireMessage(file.getAbsolutePath());
        EventsStorage.getInstance().logAll(new PrintWriter(s));
        out.print(s);
        fireMessage(s.toString());
      } 
      catch (FileNotFoundException ex)
      {
        // If the file cannot be created, this error text is the only message, and no events are
        // dumped.
        fireMessage(ex.getMessage());
      }
    }
    
  }
  
  /**
   * Lists each SIA-IP account with its subscriber, and keeps tab-separated rows for the clipboard.
   */
  private static class SiaIpReport extends DiagnosticAction implements ActionListener
  {
    public SiaIpReport()
    {
      super(Bundle.getString("Diagnostyka_SiaIp"));
    }

    private StringBuilder clipboard = new StringBuilder(4096);
 
    @Override
    protected void actionImpl()
    {
      int count = 0;
      // Each run starts the copied text afresh.
      clipboard.setLength(0);
      for(SiaIpAccount m : new SiaIpAccountDAO().list())
      {
        // The subscriber is looked up again through the finder by its id. One the store does not
        // hold is reported with the account's subscriber, which carries the id only.
        Subscriber sub = StoreSubscriber.getDefault().getFinder().findById(m.getSubscriber().getId());
        if (sub == null)
          sub = m.getSubscriber();
        // The copied rows count from 0, while the messages count from 1 through the pre-increment
        // below. So the first account is "0" in the copy and "1." on screen.
        clipboard.append(count).append("\t");
        clipboard.append(sub.getId()).append("\t");
        clipboard.append(sub.getName()).append("\t");
        clipboard.append(m.getAccount()).append("\n");

        fireMessage(String.format("%d. %s (%s)", ++count, sub.getName(), m.getAccount()));
      }
     
    }

    /**
     * After copying, the buffer is replaced with an empty one, so a second press copies nothing
     * until the next run.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        StringSelection stringSelection = new StringSelection(clipboard.toString());
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
        clipboard = new StringBuilder();
    }

    @Override
    public List<JButton> getExtraOptions()
    {
      JButton button = new JButton(Bundle.getString("Kopiuj_do_schowka"));
      button.addActionListener(this);
      List<JButton> options = super.getExtraOptions();
      options.add(button);
      return options;
    }
    
    
  }
  
  
  /**
   * Receives the task's life-cycle and text output. Methods are called on the thread that runs
   * action or fires the message.
   */
  public static interface DiagnosticListener extends EventListener
  {
    public void onStart();
    public void onFinish();
    public void onCanceled();

    public void onError(String message);
    public void onMessage(String message);
  }
}
