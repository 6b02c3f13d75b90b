package scm.naqel.com.naqelscm.Service;

import scm.naqel.com.naqelscm.DB.DataBase;

/**
 * Uploads the POCDetails queue to SavePOCDetail with CollectionDetail's loop, then deletes the
 * uploaded row and the POC rows of its DeletedID list.
 */
public class POCDetail extends CollectionDetail {
    public POCDetail() {
        Table = "POCDetails";
        Endpoint = "SavePOCDetail";
        MendDate = false;
    }

    @Override
    protected void deleteQueueRow(DataBase db, int id) {
        db.deletePOCDetailsID(id);
    }

    @Override
    protected void deleteDoneRow(DataBase db, int id) {
        db.deletePOCID(id);
    }
}
