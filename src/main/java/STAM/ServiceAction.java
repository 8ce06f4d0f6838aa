package STAM;

import DAO.DaoException;
import DAO.EventDAO;
import DAO.SubscriberDAO;
import DAO.TaskSchedulerDAO;

import STAM.BaseObject.Subscriber;
import STAM.BaseObject.TaskScheduler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts or ends the service mode of a subscriber: stores (start) or removes (end) its scheduled
 * end of service, sets the subscriber's state and logs the service event.
 */
public class ServiceAction {

    private static final Logger logger = Logger.getLogger(ServiceAction.class.getName());

    /** What to do: the task, the subscriber, start or end, who and why. */
    public static class Data {

        private TaskScheduler taskScheduler;
        private Subscriber subscriber;
        private boolean startService;
        private String username = "";
        private String comment = "";

        public Data setTaskScheduler(TaskScheduler taskScheduler) {
            this.taskScheduler = taskScheduler;
            return this;
        }

        public Data setSubscriber(Subscriber subscriber) {
            this.subscriber = subscriber;
            return this;
        }

        public Data setStartService(boolean startService) {
            this.startService = startService;
            return this;
        }

        public Data setUsername(String username) {
            this.username = username;
            return this;
        }

        public Data setComment(String comment) {
            this.comment = comment;
            return this;
        }
    }

    public void actionPerformed(Data d) {
        try {
            if (d.startService) {
                new TaskSchedulerDAO().insert(d.taskScheduler);
            } else {
                new TaskSchedulerDAO().delete(d.taskScheduler);
            }
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return;
        }
        Subscriber s = d.subscriber;
        s.setState(d.startService ? Subscriber.State.SERVICE : Subscriber.State.ACTIVE);
        new SubscriberDAO().update(s); // the store and the list follow
        EditEvent e = new EditEvent();
        e.setServiceEvent(s, d.startService, d.username, d.comment, false);
        new EventDAO().insert_(e);
    }
}
