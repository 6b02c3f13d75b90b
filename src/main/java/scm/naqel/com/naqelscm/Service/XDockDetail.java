package scm.naqel.com.naqelscm.Service;

import scm.naqel.com.naqelscm.DB.DataBase;

/**
 * Uploads the XDockDetails queue to SaveXDockDetail with CollectionDetail's loop, then deletes the
 * uploaded row and the XDock rows of its DeletedID list.
 */
public class XDockDetail extends CollectionDetail {
    public XDockDetail() {
        Table = "XDockDetails";
        Endpoint = "SaveXDockDetail";
        MendDate = false;
    }

    @Override
    protected void deleteQueueRow(DataBase db, int id) {
        db.deleteXDockDetailsID(id);
    }

    @Override
    protected void deleteDoneRow(DataBase db, int id) {
        db.deleteXDockID(id);
    }
}
