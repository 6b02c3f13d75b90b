package scm.naqel.com.naqelscm.Service;

import scm.naqel.com.naqelscm.DB.DataBase;

/**
 * Uploads the TripPlanDetail queue to SaveTripPlanDetail with CollectionDetail's loop, then
 * deletes the uploaded row.
 */
public class TripPlanDetail extends CollectionDetail {
    public TripPlanDetail() {
        Table = "TripPlanDetail";
        Endpoint = "SaveTripPlanDetail";
        MendDate = false;
    }

    @Override
    protected void deleteQueueRow(DataBase db, int id) {
        db.deleteTripplanDetailID(id);
    }
}
