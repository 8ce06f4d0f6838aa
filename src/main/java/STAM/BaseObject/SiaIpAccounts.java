/*
 * Lists a subscriber's SIA-IP accounts, read through SiaIpAccountDAO with the id of the subscriber
 * the collection holds.
 */
package STAM.BaseObject;

import DAO.SiaIpAccountDAO;

/**
 * The SIA-IP accounts of a subscriber.
 */
public class SiaIpAccounts extends SubscriberObjects<SiaIpAccount> {

    /**
     * The lambda gets the subscriber held by the collection when loading, so after
     * SubscriberObjects.setSubscriber it reads with the new owner's id.
     */
    public SiaIpAccounts(Subscriber subscriber) throws NoSuchMethodException {
        super(SiaIpAccount.class, subscriber, s -> new SiaIpAccountDAO().list(s.getId()));
    }
}
