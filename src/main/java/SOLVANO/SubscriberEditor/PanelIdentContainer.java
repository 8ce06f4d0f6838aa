/*
 * Edits one subscriber's identifiers in a list with a form holding a hex number and a type.
 * fromForm checks the number's range and that no other identifier uses it, then builds a new or
 * cloned identifier tied to the subscriber. insert, update and delete pass it to IdentifierDAO,
 * and afterChange then mirrors the change in the subscriber's Identifiers collection and reloads
 * the list. For a subscriber with no database id the list gets a null collection.
 */
package SOLVANO.SubscriberEditor;

import DAO.DaoException;
import DAO.IdentifierDAO;
import DAO.StoreSubscriber;

import SOLVANO.ValidException;

import STAM.BaseObject.DBObjectFieldException;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Identifiers;
import STAM.BaseObject.Subscriber;
import STAM.Bundle;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor's identifiers tab: the subscriber's identifiers (number in hex, type), added, changed
 * and removed at once in the database; the subscriber's collection and the store follow.
 */
public class PanelIdentContainer extends JPanel {

    /**
     * Order of the combo items; the selected index is mapped back to a type through this array, so
     * items and array must stay in the same order.
     */
    private static final int[] TYPES = {Identifier.TYPE_NORMAL, Identifier.TYPE_CID, Identifier.TYPE_SIA, Identifier.TYPE_NONE};

    private final IdentList list = new IdentList();

    public PanelIdentContainer() {
        add(list);
    }

    public void setIdentifiers(Identifiers identifiers) {
        list.setIdentifiers(identifiers);
    }

    public void setAccessControl(boolean readOnly) {
        list.setAccessControl(readOnly);
    }

    private static class IdentList extends PanelObjectList<Identifier> {

        private final JTextField jTextIdent = new JTextField(8);
        private final JComboBox<String> jComboType = new JComboBox<>();
        private Subscriber subscriber;

        IdentList() {
            super(Bundle.getString("Identyfikator"), Bundle.getString("Typ"));
            for (int t : TYPES) {
                jComboType.addItem(Identifier.getTypeAsString(t));
            }
            initList(createForm(Bundle.getString("Identyfikator"), jTextIdent, Bundle.getString("Typ"), jComboType));
        }

        void setIdentifiers(Identifiers identifiers) {
            subscriber = identifiers.getSubscriber();
            // The identifiers of a subscriber with id 0 or less are not handed to the list.
            setCollection(subscriber.getId() > 0 ? identifiers : null);
        }

        @Override
        protected Object getValue(Identifier o, int column) {
            return column == 0 ? o.getIdentifierAsString() : o.getTypeAsString();
        }

        @Override
        protected void toForm(Identifier o) {
            jTextIdent.setText(o == null ? "" : o.getIdentifierAsString());
            // With no identifier the form shows an empty number and the normal type; a type not in
            // TYPES leaves the previous combo selection in place.
            int type = o == null ? Identifier.TYPE_NORMAL : o.getType();
            for (int i = 0; i < TYPES.length; i++) {
                if (TYPES[i] == type) {
                    jComboType.setSelectedIndex(i);
                }
            }
        }

        @Override
        protected Identifier fromForm(Identifier o) throws ValidException {
            int ident;
            try {
                // Read as hex, so "1A2B" gives 6699; text that cannot be parsed becomes -1 and
                // fails the range check below.
                ident = Integer.parseInt(jTextIdent.getText().trim(), 16);
            } catch (NumberFormatException ex) {
                ident = -1;
            }
            // Accepted numbers run from 1 to 0xFFFFFF (16777215); for example "0" and "1000000"
            // are rejected.
            if (ident <= 0 || ident > 0xFFFFFF) {
                throw new ValidException(Bundle.getString("Bledny_identyfikator"));
            }
            // The in-use search is skipped when the number is unchanged, so an edit of the type
            // alone does not collide with its own identifier.
            if (o == null || o.getIdentifier() != ident) {
                Identifier used = StoreSubscriber.getDefault().getFinder().findIdentifierByIdentifier(ident);
                if (used != null) {
                    throw new ValidException(Bundle.getString("Identyfikator_jest_juz_uzywany"));
                }
            }
            // An edit works on a clone, so the original stays as it was for update(o, n) and
            // afterChange.
            Identifier n = o == null ? new Identifier() : o.clone();
            n.setIdentifier(ident);
            n.setType(TYPES[jComboType.getSelectedIndex()]);
            n.setSubscriber(subscriber);
            try {
                // A field error from the object's own checks becomes a ValidException with the
                // same message.
                n.checkValidateFields();
            } catch (DBObjectFieldException ex) {
                throw new ValidException(ex.getMessage());
            }
            return n;
        }

        @Override
        protected void insert(Identifier n) throws DaoException {
            new IdentifierDAO().insert(n);
        }

        @Override
        protected void update(Identifier o, Identifier n) {
            new IdentifierDAO().update(o, n);
        }

        @Override
        protected void delete(Identifier o) throws DaoException {
            new IdentifierDAO().delete(o);
        }

        /**
         * The identifier has no own id, so the change is mirrored as it is (FrameSub hears it; the
         * DAO tells the store and the cards).
         */
        @Override
        protected void afterChange(Identifier o, Identifier n) {
            // o null means an insert, n null means a delete, and both set means an update; the
            // list is then reloaded from the whole collection.
            if (o == null) {
                getCollection().add(n);
            } else if (n == null) {
                getCollection().remove(o);
            } else {
                getCollection().update(o, n);
            }
            setObjects(getCollection().values());
        }
    }
}
