package app.stories

/** Extra query parameters a host adds to a stories request; blank values are left out. */
typealias Queries = Map<String, String?>
