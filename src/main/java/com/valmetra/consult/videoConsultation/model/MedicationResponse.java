/*
 * Models the medication search reply as a tree. The top level holds a status, an exception and a
 * list of medications, each with an id, a name and a product detail. The product detail lists
 * strengths, and each strength has a unit and the routes it is taken by. Every level has getters
 * only, so the tree is read here and not changed.
 */
package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Medications whose name matches the text typed in the prescription form, with their strengths
 * and routes.
 */
public class MedicationResponse {

    private String status;
    private PayloadBean payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean {

        /**
         * Null when the reply lacks the list; no field in this tree has an initialiser, so any
         * level can be null.
         */
        private List<MedicationResponseBean> medicationResponse;

        public List<MedicationResponseBean> getMedicationResponse() {
            return medicationResponse;
        }

        public static class MedicationResponseBean {

            private int id;
            /**
             * Spelt so by the server.
             */
            private String proprietrayName;
            /**
             * The product detail has its own name, separate from the top-level name of the
             * medication.
             */
            private ProductDetailBean productDetail;

            public int getId() {
                return id;
            }

            public String getProprietrayName() {
                return proprietrayName;
            }

            public ProductDetailBean getProductDetail() {
                return productDetail;
            }

            public static class ProductDetailBean {

                private String name;
                private List<StrengthsBean> strengths;

                public String getName() {
                    return name;
                }

                public List<StrengthsBean> getStrengths() {
                    return strengths;
                }

                /**
                 * A strength such as "500" + "mg", and the routes it is taken by.
                 */
                public static class StrengthsBean {

                    private String strength;
                    private String unit;
                    /**
                     * Routes sit under each strength rather than under the product, so two
                     * strengths of one product can list different routes.
                     */
                    private List<RoutesBean> routes;

                    public String getStrength() {
                        return strength;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public List<RoutesBean> getRoutes() {
                        return routes;
                    }

                    public static class RoutesBean {

                        /**
                         * A route is only a name here, with no id.
                         */
                        private String routeName;

                        public String getRouteName() {
                            return routeName;
                        }
                    }
                }
            }
        }
    }
}
