package STAM.BaseObject;

import DAO.SiaIpAccountDAO;

import java.util.Collection;

/**
 * The SIA-IP accounts of a subscriber.
 */
public class SiaIpAccounts extends DbObjects<SiaIpAccount> {

    private final Subscriber subscriber;

    public SiaIpAccounts(Subscriber subscriber) throws NoSuchMethodException {
        super(SiaIpAccount.class);
        this.subscriber = subscriber;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    @Override
    protected Collection<SiaIpAccount> load() {
        return new SiaIpAccountDAO().list(subscriber.getId());
    }
}
