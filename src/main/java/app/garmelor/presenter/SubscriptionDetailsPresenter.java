/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.garmelor.presenter;

public class SubscriptionDetailsPresenter {
}
