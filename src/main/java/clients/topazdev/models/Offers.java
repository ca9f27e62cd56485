package clients.topazdev.models;

import java.io.Serializable;
import java.util.List;

/**
 * Offers collected from several responses, passed on as one Serializable result.
 */
public class Offers implements Serializable {

    private List<Offer> offers;

    public Offers(List<Offer> offers) {
        this.offers = offers;
    }
}
