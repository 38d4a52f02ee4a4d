/*
 * Wraps a list of car models given at construction; the getter returns it unchanged.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class CarModelList extends Model {
    public List<CarModel> models;

    public CarModelList(List<CarModel> models) {
        this.models = models;
    }

    public List<CarModel> getModels() {
        return models;
    }
}
