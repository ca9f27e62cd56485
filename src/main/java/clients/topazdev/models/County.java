package clients.topazdev.models;

/**
 * A county of the county spinners: its id as sent to the loyalty service, its name, and the id of
 * its country (105 Republic of Ireland, 229 Northern Ireland).
 */
public class County {

    private int id;
    private String name;
    private int countryId;

    public County(int id, String name, int countryId) {
        this.id = id;
        this.name = name;
        this.countryId = countryId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCountryId() {
        return countryId;
    }
}
