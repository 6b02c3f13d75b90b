package scm.naqel.com.naqelscm.Service;

import scm.naqel.com.naqelscm.DB.DataBase;

/**
 * Uploads the PODDetails queue to SavePODDetail with CollectionDetail's loop, then deletes the
 * uploaded row and the POD rows of its DeletedID list.
 */
public class PODDetail extends CollectionDetail {
    public PODDetail() {
        Table = "PODDetails";
        Endpoint = "SavePODDetail";
        MendDate = false;
    }

    @Override
    protected void deleteQueueRow(DataBase db, int id) {
        db.deletePODDetailsID(id);
    }

    @Override
    protected void deleteDoneRow(DataBase db, int id) {
        db.deletePODID(id);
    }
}
