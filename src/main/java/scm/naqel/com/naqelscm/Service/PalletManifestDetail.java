package scm.naqel.com.naqelscm.Service;

import scm.naqel.com.naqelscm.DB.DataBase;

/**
 * Uploads the PalletManifestDetail queue to SavePalletManifestDetail with CollectionDetail's loop,
 * then deletes the uploaded row.
 */
public class PalletManifestDetail extends CollectionDetail {
    public PalletManifestDetail() {
        Table = "PalletManifestDetail";
        Endpoint = "SavePalletManifestDetail";
        MendDate = false;
    }

    @Override
    protected void deleteQueueRow(DataBase db, int id) {
        db.deleteManifestDetailID(id);
    }
}
