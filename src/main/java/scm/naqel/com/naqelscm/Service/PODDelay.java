package scm.naqel.com.naqelscm.Service;

import scm.naqel.com.naqelscm.DB.DataBase;

/**
 * Uploads the PODDelay queue to SavePODDelay with CollectionDetail's loop, then deletes the
 * uploaded row.
 */
public class PODDelay extends CollectionDetail {
    public PODDelay() {
        Table = "PODDelay";
        Endpoint = "SavePODDelay";
        MendDate = false;
    }

    @Override
    protected void deleteQueueRow(DataBase db, int id) {
        db.deletePODDelay(id);
    }
}
