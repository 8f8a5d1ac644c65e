package billing;

/** Marks the billing API client that issues service requests. */
public interface Client {
}
