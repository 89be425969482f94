package app.data.mapper

/** Handed to MolGameRepositoryImpl with the other mappers; no call reads a gamer card yet. */
class GamerCardMapper
