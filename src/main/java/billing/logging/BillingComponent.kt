package billing.logging

/** Marks the billing library's parts. */
interface BillingComponent
