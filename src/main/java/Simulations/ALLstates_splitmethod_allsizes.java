/*
 * Generates random partitions of a set of geographic units into 105 population-balanced districts
 * by repeated bisection, and keeps on disk the partitions with the shortest total border between
 * districts. main loops forever: it takes a save limit from a random settings line, loads the unit
 * data with loadData into the shared id-indexed lists (populations, counties, adjacency,
 * edgeLengths), and calls runSimulation. runSimulation splits each group in two with
 * findDistrictSplit, which absorbs whole counties until one overshoots its target and then divides
 * that county with buildDistrict; cutLength and isContiguous score and validate each split.
 * writeOutput stores the final assignment in a folder named by its total cut length, and removes
 * the worst saved one when the folder is full. loadData must run before the other methods, since
 * they all read the lists it fills.
 */
package Simulations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class ALLstates_splitmethod_allsizes {

	//VARIABLES
	private ArrayList originalparticipants = new ArrayList();
	private ArrayList populations = new ArrayList(); //populations in order by ID number, with index 0 null because no ID 0
	/**
	 * County code of each unit, indexed by unit id like populations; findDistrictSplit absorbs
	 * whole counties by matching these codes.
	 */
	private ArrayList counties = new ArrayList();
	private ArrayList unitIds = new ArrayList();
	/**
	 * Built at the end of loadData: distinct county codes in first-seen order, with countyCounts
	 * and countyUnits giving each county's unit count and unit ids.
	 */
	private ArrayList countyList = new ArrayList();
	private HashMap countyCounts = new HashMap();
	private ArrayList groups = new ArrayList();
	private HashMap tempMap = new HashMap();
	private HashMap countyUnits = new HashMap();
	/**
	 * Border length between a unit and one neighbor, keyed by the two numbers joined with an
	 * underscore; cutLength and cutLengthAcrossDistricts sum these values.
	 */
	private HashMap edgeLengths = new HashMap();
	/**
	 * Neighbor id list per unit, with null at index 0 so a unit id indexes its own list directly;
	 * every graph walk in the class reads it.
	 */
	private ArrayList adjacency = new ArrayList();
	/**
	 * Bounding-box coordinates per unit, filled row by row by loadData with the same null
	 * placeholder at index 0.
	 */
	private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();
	/**
	 * Folder whose data files loadData reads and under which the sim folder is made; main
	 * reassigns it on every pass.
	 */
	private File simfolder;

	private ArrayList partitions = new ArrayList(); 
	/**
	 * Most partition folders writeOutput keeps; main reads it from column 3 of the chosen settings
	 * line.
	 */
	private int simLimit;
	/**
	 * Column separator used by every parser here and by the tab-joined console output.
	 */
	private char fds = '\t';


	
	
	/**
	 * Runs forever; each pass draws a random entry of the data folder and proceeds only when that
	 * entry holds s.txt, so any other entry just leads to another draw.
	 */
	public static void main(String[] args) {
		ALLstates_splitmethod_allsizes passer = new ALLstates_splitmethod_allsizes();
		Random randGen = new Random();

		// The second parent folder is used whenever it exists, otherwise the first.
		File parent = new File("/home/user/Dropbox/");
		File bloodbath = new File("C:/Research/Dropbox/");
		if (bloodbath.exists())
			parent = bloodbath;
		// The folder must exist and hold entries, since each draw below indexes this array with
		// nextInt of its length.
		File[] folderContents = new File(parent + "/FairVote4/").listFiles();

		// Counts consecutive passes skipped because the sim folder was already full; after ten
		// such skips a run is forced, letting writeOutput replace the worst saved partition.
		int gygax = 0;
		while (true) {
			//randomly choosing which state
			passer.simfolder = new File((parent + "/FairVote4/" + folderContents[randGen.nextInt(folderContents.length)].getName()));
			File htf;
			if ((htf = new File(passer.simfolder, "s.txt")).exists()) {

				ArrayList oslines = readLines(htf); 
				// The draw gives an index from 2 to size-1, so the file needs at least three
				// lines; with five lines the index is 2, 3 or 4.
				int randline = randGen.nextInt(oslines.size()-2)+2; //+2 skips the first two rows
				passer.getColumn((String)oslines.get(randline),0); 
				// The simulation folder is then fixed to this one entry whichever entry was drawn;
				// only the limit depends on the draw.
				String st = "AL"; 
				passer.simfolder = new File(parent + "/FairVote4/" + st);

				//setting the maximum number of partitions to save
				passer.simLimit = Integer.parseInt(passer.getColumn((String)oslines.get(randline),3)); 
			
				File partitionfolder;
				// Names the output folder sim105, which mkdir creates if absent and leaves as is
				// if present.
				int districifier = 105;
				
				(partitionfolder = new File(passer.simfolder,"sim" + districifier)).mkdir();
				File[] folcontents = partitionfolder.listFiles();
				// Runs when fewer than simLimit partitions are saved, or when gygax exceeds 9;
				// loadData is repeated each run because it clears and refills the shared lists.
				if (!(folcontents.length >= passer.simLimit) || gygax > 9) {				
					passer.loadData(passer.simfolder);	
					passer.runSimulation(districifier,partitionfolder);
					gygax = 0;
				}
				else {
					// The net effect is an increment by one, since the compound assignment's
					// result is assigned back to the same variable.
					gygax = gygax+=1;
				}
			}
		}
	}


	/**
	 * Divides the unit list starthere into two regions grown from two far-apart seeds, and returns
	 * the region holding the first seed, sized toward capacity, or null when it cannot. The first
	 * seed is random, the second is the last unit a breadth-first search from it reaches; both
	 * grow by alternating frontier steps, and a final boundary shift moves units so the returned
	 * side reaches capacity while the other side stays contiguous. starthere itself is not
	 * modified; all changes happen on clones.
	 */
	private ArrayList buildDistrict(ArrayList starthere, double capacity) {
		Random rand = new Random(); long startTime = (new Date()).getTime(); 
		int totalpop = sumPopulation(starthere, populations);
		// Target share of the first region; for example, capacity 300 of totalpop 1000 gives 0.3.
		double proportion = (capacity/totalpop);

		if (((new Double((new Date()).getTime() - startTime)).doubleValue()/(new Double(1000)).doubleValue()) > (new Double(60)).doubleValue()) {
			System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: " + 60);
			return null;}
		
		
		// newunits holds units not yet claimed by either region; moddle and soddle are the two
		// regions, and moundles and soundles are their frontier queues, which may contain
		// duplicates or units that were already claimed.
		ArrayList newunits = (ArrayList) starthere.clone();
		ArrayList moddle = new ArrayList (); ArrayList soddle = new ArrayList (); ArrayList moundles = new ArrayList (); ArrayList soundles = new ArrayList ();
		
		//PLANTING THE GIANT SEEDS
		int goddle = (Integer) newunits.get(rand.nextInt(newunits.size()-0)); 
			moddle.add(goddle); int popofm = ((Integer) populations.get(goddle)).intValue(); 
			newunits.remove((Integer) goddle); 
			ArrayList adjliste = (ArrayList) adjacency.get(goddle);
			int keypos = 0; 
			while (keypos < adjliste.size()) {
				int neighboro = ((Integer) adjliste.get(keypos)).intValue(); 
				if (newunits.contains(neighboro)) {
					moundles.add(neighboro);
				}
				keypos+=1;
			} 
		int kink;
		// findLastConnected returns -1 when starthere is not connected or holds a single unit, so
		// both cases end here with null.
		if ((kink = findLastConnected(goddle, (ArrayList) starthere.clone())) != -1) {
			//the second seed is the unit reached last from the first
		} else {
			return null;
		}
		if ((newunits.size() == 0)) {
			return null;	
		} else { 
			int slog = ((Integer) newunits.get(rand.nextInt(newunits.size()-0))).intValue();
			slog = kink;
			soddle.add(slog); 
				int popofs = ((Integer) populations.get(slog)).intValue();
				newunits.remove((Integer) slog); 
				ArrayList adjlistes = (ArrayList) adjacency.get(slog);
				int keyposs = 0; 
				while (keyposs < adjlistes.size()) {
					int neighboros = ((Integer) adjlistes.get(keyposs)).intValue(); 
					if (newunits.contains(neighboros)) {
						soundles.add(neighboros);
					}
					keyposs+=1;
				} 
			// Each pass grows whichever region lags its share, until a frontier stalls or every
			// unit is claimed; a 60-second wall-clock limit aborts with null.
			while (true) {
					if (new Double((new Date()).getTime() - startTime).doubleValue()/(new Double(1000)).doubleValue() > new Double(60).doubleValue()) {
						System.out.println("ABORTED EARLY AFTER WAITING: " + 60);
						return null;
					}
					// The first region grows when popofm*(1-p)/p < popofs, that is, when
					// popofm/popofs is below p/(1-p). With p 0.3 and popofm 100 the left side is
					// 233.3, so popofs 250 makes the first region grow next.
					if (new Double((new Double(popofm)).doubleValue()*((1-proportion)/proportion)).doubleValue() < (new Double(popofs)).doubleValue()) { //grow unit with smaller population
						int soundling;
						if (moundles.size() == 0){ break; //terminates if nothing left to get
						} else {
							// Each frontier is used as a queue: entries claimed in the meantime
							// are dropped from the front until an unclaimed one appears or the
							// queue empties.
							soundling = (Integer) moundles.get(0); 
							while (!newunits.contains(soundling)) { 
								moundles.remove(0); 
								if (moundles.size() == 0) {
									break;
								} else {
									soundling = (Integer) moundles.get(0);
								}
							}
							if (moundles.size() == 0) { //terminates if couldn't get any connecting
								break;	
							} else {
								moddle.add(soundling); 
								popofm += ((Integer) populations.get(soundling)).intValue(); 
								newunits.remove((Integer) soundling); 
								adjliste = (ArrayList) adjacency.get(soundling);
								keypos = 0;
								while (keypos < adjliste.size()) {
									int neighboro = ((Integer) adjliste.get(keypos)).intValue(); 
									if (newunits.contains(neighboro)) {
										moundles.add(neighboro);
									} 
									keypos+=1;
								}
							}
						}
					} else {
						int soundling;
						if (soundles.size() == 0){ break; //terminates if nothing left to get 
						} else {
							soundling = (Integer) soundles.get(0); 
							while (!newunits.contains(soundling)) { 
								soundles.remove(0);
								if (soundles.size() == 0) {
									break;
								} else {
									soundling = (Integer) soundles.get(0);
								}
							}
							if (soundles.size() == 0) { //terminates if couldn't get any connecting
								break;
							} else {
								soddle.add(soundling);
								popofs += ((Integer) populations.get(soundling)).intValue();
								newunits.remove((Integer) soundling); 
								adjlistes = (ArrayList) adjacency.get(soundling);
								keyposs = 0; 
								while (keyposs < adjlistes.size()) {
									int neighboros = ((Integer) adjlistes.get(keyposs)).intValue(); 
									if (newunits.contains(neighboros)) {
										soundles.add(neighboros);
									} 
									keyposs+=1;
								}
							}
						}
					}
				if (newunits.size() == 0) { 
					break;
				}
			}	
			// If growth claimed every unit, the first region is returned as it stands, without the
			// capacity adjustment below.
			if (newunits.size() == 0) { 
				return moddle; 
			}
			//FILLING OUT THE DISTRICTS
			else {
				// Leftovers cut off from both frontiers all go to one side: the first region if
				// its frontier is still non-empty, otherwise the second.
				boolean fink = false;
				if (moundles.size() == 0) {
					fink = false;
				} else {
					fink = true;
				}
				// Removing inside the for pass skips the element that shifts into the freed slot,
				// so the outer while repeats passes until no unit is left.
				while (newunits.size() > 0) { 
					for(int irand = 0; irand < newunits.size(); irand++){
						int thisguy = (Integer) newunits.get(irand);
						int thispop = (Integer) populations.get(thisguy); 
						if (fink) {
							moddle.add(thisguy);
							popofm += thispop; 
						} else {
							soddle.add(thisguy);
							popofs += thispop; 
						}
						newunits.remove((Integer) thisguy); 
					}
				}	
				// If the first region is short of capacity, units move from the second region into
				// it; otherwise the else branch shrinks it by growing the second region toward
				// totalpop minus capacity.
				if (new Double(popofm).doubleValue() < capacity) { 
					ArrayList checklist = (ArrayList) soddle.clone();
					int trees = 0;
					while (checklist.size() != 0) { 
						// Picks a random unit of the second region; it qualifies only if it
						// touches both regions. The tenth qualifying unit returns null before it
						// is tried, so at most nine are attempted.
						int checkoid = ((Integer) checklist.get(rand.nextInt(checklist.size()))).intValue();
						checklist.remove((Integer) checkoid);
						int whithers = 0; 
						int achers = 0; 
						ArrayList checkadjlist = (ArrayList) adjacency.get(checkoid);
						for (int checkpos = 0; checkpos < checkadjlist.size(); checkpos++) {
							int checkneighbor = ((Integer) checkadjlist.get(checkpos)).intValue(); 
							if (soddle.contains(checkneighbor)) { 
								whithers +=1;
							} 
							if (moddle.contains(checkneighbor)) { 
								achers +=1;
							} 
						}
						if ((whithers>0)&&(achers>0)) { 
							if (++trees >= 10) {
								return null;
							} else {}
							ArrayList crier = new ArrayList();
							ArrayList moddlecopy = (ArrayList) moddle.clone();
							ArrayList soddlecopy = (ArrayList) soddle.clone();
							crier.add(checkoid); 
							moddlecopy.add(checkoid); 
							soddlecopy.remove((Integer) checkoid);
							int shortpop = ((Integer) populations.get(checkoid)).intValue(); 
							int kk = 0; 
							// Breadth-first spread from the boundary unit through the second
							// region adds each visited unit's neighbors in whole batches, and
							// stops once the moved population brings the first region to capacity,
							// so the last batch can overshoot.
							while (new Double(popofm+shortpop).doubleValue() < capacity && kk < crier.size()) { 
								int crociad = ((Integer) crier.get(kk)).intValue(); kk+=1; 
								ArrayList bog = (ArrayList) adjacency.get(crociad); 
								for (int bi = 0; bi < bog.size(); bi++) { 
									int frog = ((Integer) bog.get(bi)).intValue(); 
									if (!(crier.contains((Integer) frog))) { 
										if (soddle.contains((Integer) frog)) { 
											crier.add(frog); 
											moddlecopy.add(frog); 
											soddlecopy.remove((Integer) frog); 
											shortpop += ((Integer) populations.get(frog)).intValue();
										}
									} 
								}
							}
							// Only the shrunken second region is tested: the moved units form a
							// connected block attached to the first region through the boundary
							// unit they started from.
							if (isContiguous(soddlecopy,adjacency)) {
								ArrayList teddic = (ArrayList)soddlecopy.clone();
								ArrayList teddicc = (ArrayList)moddlecopy.clone();
								for (int yi = 0; yi < crier.size(); yi++) {
									int lig = ((Integer)crier.get(yi)).intValue(); 
									int pop = ((Integer)populations.get(lig)).intValue(); 
								}
								// Returns the enlarged first region; the second region's copy is
								// dropped, because callers take the other part as whatever was not
								// returned.
								return teddicc; 
							} 
						}
					} 
				} else {
					// Target for the second region; for example, totalpop 1000 and capacity 400
					// give 600, and units move out of the first region until the second reaches
					// that figure.
					double virgin = new Double(totalpop).doubleValue() - capacity; 
					ArrayList checklist = (ArrayList) moddle.clone();
					int trees = 0;
					while (checklist.size() != 0) {
						int checkoid = ((Integer) checklist.get(rand.nextInt(checklist.size()))).intValue();
						checklist.remove((Integer) checkoid);
						int whithers = 0; 
						int achers = 0; 
						ArrayList checkadjlist = (ArrayList) adjacency.get(checkoid);
						for (int checkpos = 0; checkpos < checkadjlist.size(); checkpos++) {
							int checkneighbor = ((Integer) checkadjlist.get(checkpos)).intValue(); 
							if (moddle.contains(checkneighbor)) { 
								whithers +=1;
							} 
							if (soddle.contains(checkneighbor)) { 
								achers +=1;
							} 
						}
						if ((whithers>0)&&(achers>0)) { 
							if (++trees >= 10) {
								return null;
							}
							ArrayList crier = new ArrayList();
							ArrayList soddlecopy = (ArrayList)soddle.clone();
							ArrayList moddlecopy = (ArrayList)moddle.clone();
							crier.add(checkoid); 
							soddlecopy.add(checkoid); 
							moddlecopy.remove((Integer) checkoid);
							int shortpop = ((Integer) populations.get(checkoid)).intValue(); 
							int kk = 0; 
							while (new Double(popofs+shortpop).doubleValue() < virgin && kk < crier.size()) { 
								int crociad = ((Integer) crier.get(kk)).intValue(); kk+=1; 
								ArrayList bog = (ArrayList) adjacency.get(crociad); 
								for (int bi = 0; bi < bog.size(); bi++) {
									int frog = ((Integer) bog.get(bi)).intValue(); 
									if (!(crier.contains((Integer) frog))) { 
										if (moddle.contains((Integer) frog)) { 
											crier.add(frog); 
											soddlecopy.add(frog); 
											moddlecopy.remove((Integer) frog); 
											shortpop += ((Integer) populations.get(frog)).intValue();
										}
									} 
								}
							}
							// Here the first region is the one that shrank, so only it is tested
							// before being returned.
							if (isContiguous(moddlecopy,adjacency)) {
								ArrayList crave = (ArrayList)moddlecopy.clone();
								ArrayList cruffle = (ArrayList)soddlecopy.clone();
								for (int yi = 0; yi < crier.size(); yi++) {
									int lig = ((Integer)crier.get(yi)).intValue(); 
									int pop = ((Integer)populations.get(lig)).intValue(); 
								}
								return crave; 
							} 
						}
					}
				}
			}
		}
		// Reached when every candidate in the checklist was tried without a contiguous result.
		return null;
	}
	
	
	
	
	
	
	/**
	 * Splits the unit list onsale into two contiguous parts, the first with a population near
	 * capacity. It absorbs whole counties one at a time and uses buildDistrict to divide the
	 * county that pushes the total past capacity. It returns [first part, second part, first
	 * part's population, split county, attempt number], or null after too many failed tries.
	 * onsale is emptied as counties are absorbed, so callers pass a copy.
	 */
	private ArrayList findDistrictSplit(double capacity, ArrayList onsale) {
		System.out.print(" |");
		ArrayList availayble = (ArrayList) onsale.clone();
		int lastcounty;
		
		Random rand = new Random(); ArrayList adjacentchecklist; ArrayList distrievars = new ArrayList(); 
		int distrievarspop = 0;
		ArrayList astar = new ArrayList(); astar.clear();
		ArrayList bstar = new ArrayList(); bstar.clear();
		
		int trees = 0;
		ArrayList crave = new ArrayList();
		ArrayList cruffle = new ArrayList();
		
		{
			// The starting county is that of a random unit, so counties with more units are
			// likelier to be chosen first.
			lastcounty = ((Integer) counties.get((Integer) onsale.get(rand.nextInt(onsale.size()-0)))).intValue();
		}
		
		while (true) {
			
			// Each round absorbs one county; a county code that matches no remaining unit adds
			// nothing but still counts toward the 500-round limit.
			trees = trees+1;
			if (trees > 500) {
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null; 
			}
			
			bstar.clear(); 
			// Snapshots taken before this round's county is absorbed: the absorbed units, the
			// remaining units and the absorbed population, used if this county overshoots.
			ArrayList aggregate = (ArrayList) distrievars.clone();
			ArrayList aggreska = (ArrayList) onsale.clone();
			int droock = distrievarspop;
			// Iterates backwards because matching units are removed from onsale inside the loop;
			// astar loses each absorbed unit and gains its still-available neighbors, so it stays
			// the frontier of the absorbed area.
			for (int startang = onsale.size()-1; startang >=0; startang--) {
				int spoviand = (Integer) onsale.get(startang);
				int pogglebog = ((Integer) counties.get(spoviand)).intValue();
				if (pogglebog == lastcounty) {
					if (astar.contains(spoviand)) {
						astar.remove((Integer) spoviand);
					} else {}
					distrievars.add(spoviand);
					onsale.remove((Integer) spoviand); 
					distrievarspop += ((Integer) populations.get(spoviand)).intValue();
					bstar.add(spoviand);
					adjacentchecklist = (ArrayList) adjacency.get(spoviand);
					for (int neighborpos2 = 0; neighborpos2 < adjacentchecklist.size(); neighborpos2++) {
						
						int dirnetdbronx = ((Integer) adjacentchecklist.get(neighborpos2)).intValue();
						if (onsale.contains((Integer) dirnetdbronx)) {
							if (!(astar.contains((Integer) dirnetdbronx))) {
								astar.add(dirnetdbronx);
							}
						}
					}
				}
			}
			// A county is divided only once it pushes the total past capacity; the units remaining
			// before that county must be contiguous, or the call ends.
			if (distrievarspop > capacity) { 
				if (!isContiguous(aggreska,adjacency)) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;}
				// leastfixfine starts far above any expected cut, so the first accepted split
				// becomes the best one.
				ArrayList goodlist = null; double leastfixfine = (new Double (99999999)).doubleValue();
				int keepers = 0;
				int aim = 0;
				while (true) {
					
					aim = aim+1; 
					
					if (aim > 100 && goodlist == null){
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: " + lastcounty); return null; }
					
					ArrayList aggregate2 = (ArrayList) aggregate.clone();
					int veins = droock;
					ArrayList aggreska2 = (ArrayList) onsale.clone();
					
					// buildDistrict receives only this county's units and the population still
					// needed, which is capacity minus what earlier counties supplied.
					ArrayList tarsk = buildDistrict(bstar, capacity - new Double(veins).doubleValue()); 
					if (tarsk != null) {
						veins = veins + sumPopulation(tarsk, populations);
						ArrayList pseudoaggregate = (ArrayList) aggregate2.clone(); ArrayList pseudoaggreska = (ArrayList) aggreska2.clone(); 
						// Units of the county taken by buildDistrict join the first part; the
						// county's other units join the remainder.
						for (int bk = 0; bk < bstar.size(); bk++) {
							int bkbk = ((Integer) bstar.get(bk)).intValue(); 
							if (tarsk.contains((Integer) bkbk)) { 
								pseudoaggregate.add(bkbk);
							}
							else {
								pseudoaggreska.add(bkbk); 
							}
						}
						// A split is accepted only if the first part is within 350 people of
						// capacity and both parts are contiguous; for example, capacity 50000
						// accepts totals from 49651 to 50349.
						double leastfine = Math.abs(new Double(veins).doubleValue()-capacity);
						if (leastfine < (new Double(350)).doubleValue()){
							//CHECK CONTIGUITY
							double smally = 0.0; boolean thisra = isContiguous(pseudoaggregate,adjacency); 
							boolean thisra2 = isContiguous(pseudoaggreska,adjacency); 
							if ((thisra) && (thisra2))  {
								smally =  cutLength(pseudoaggregate,pseudoaggreska,adjacency);
								// Keeps the accepted split with the shortest cut and returns it
								// after the fifth acceptance. Once any split has been accepted,
								// the 100-attempt abort no longer applies, so the loop runs until
								// the fifth acceptance.
								keepers = keepers+1;  if (smally < leastfixfine){ 
									goodlist = new ArrayList();
									goodlist.add((ArrayList) pseudoaggregate.clone());
									goodlist.add((ArrayList) pseudoaggreska.clone());
									// runSimulation reads this layout: index 2 is the first part's
									// population, 3 the split county and 4 the attempt that
									// produced the split.
									goodlist.add((Integer) veins); goodlist.add((Integer) lastcounty); goodlist.add((Integer) aim);
									leastfixfine = smally; //sets new least score
								}
								if (keepers >= 5){ 
									return goodlist; 
								}
							}
						}
					}
				} 
			} 
			
			else { //MID-PROCESS STUFF DOWN HERE
				// Otherwise the next county is that of a random frontier unit, so each new county
				// borders the area already absorbed.
				lastcounty = 0; 
				putq2:
				while (true) { 
					if (astar.size() > 0) { 
						int fakespog = ((Integer) astar.get(rand.nextInt(astar.size()))).intValue();
						if (onsale.contains((Integer) fakespog)) { 
							lastcounty = ((Integer) counties.get((Integer) fakespog)).intValue();
							break putq2;
						}
					} else {
						break putq2; //no bordering unit left: next round runs with county 0
					}
				}
			}
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * Builds 105 districts by recursive bisection of the whole unit set and writes the resulting
	 * unit-to-district assignment with writeOutput. rangervector[g] is how many districts group g
	 * must still become; a group needing n > 1 splits into floor(n/2) and the rest, with the
	 * second half becoming a new group numbered by the list's current size. Each split keeps the
	 * best of several findDistrictSplit results, and the run returns without writing if a split
	 * cannot be found within 100 tries.
	 */
	private void runSimulation(int partitionsize, File partitionfolder) {
		long startTime = (new Date()).getTime();
		System.out.println("Starting PART 1...");
		partitions.clear(); partitions.add(null);
		HashMap unitGroups = new HashMap(); 		ArrayList allunits = new ArrayList();
		int numberOfDistricts = 105;
		
		int total = 0;
		
		
		// Unit ids run from 1 to populations.size()-1, matching the null placeholder at index 0.
		for (int htoo = 1; htoo < populations.size(); htoo++){
			total = total + ((Integer) populations.get(htoo)).intValue();
			allunits.add(htoo); 
		}
		
		
		
		System.out.println("STATEWIDE pop: " + total);
		
		// Ideal district population; for example, a total of 4,200,000 over 105 districts gives
		// 40,000.
		double averagedoubletotal = new Double(total).doubleValue()/new Double(numberOfDistricts).doubleValue(); 
		System.out.println("IdealDistrictPop: " + averagedoubletotal);
		
		
		ArrayList unitscopy = (ArrayList) allunits.clone(); //sent as a parameter to writing
		
		
		HashMap countiesinclude = new HashMap(); 
		countiesinclude.put(1,allunits);
		
		
		// Sized numberOfDistricts+1 so district numbers 1 to 105 index it directly; every entry is
		// recomputed after the splits.
		int[] populloads = new int[numberOfDistricts+1]; 
		populloads[1] = total;
		for (int u = 2; u <= numberOfDistricts; u++) {
			populloads[u] = 0;
		} 
		
		
		// Index 0 is a placeholder; group 1 starts as the whole unit set needing all 105
		// districts.
		ArrayList rangervector = new ArrayList();
		rangervector.add(0); 
		rangervector.add(numberOfDistricts);
		
		ArrayList addinfocount = new ArrayList();
		ArrayList subtractinfo = new ArrayList();
		// Every unit starts in group 1; each split reassigns the units of the group being split.
		for (int newunit = 1; newunit < populations.size(); newunit++){
			unitGroups.put(newunit,1); 
		}
															  		
				
				
		countiesinclude.put(1,(ArrayList) allunits.clone());
		int pathoop = 1;
		// pathoop advances only when its group needs one district, so a group is split repeatedly
		// until it does; new groups get higher numbers and are reached later, and 104 splits yield
		// 105 groups.
		while (pathoop <= numberOfDistricts) {
			
			
			
			System.out.println("round: " + pathoop);
			if ((Integer) rangervector.get(pathoop) > 1) { 
				// Example: 105 splits into diquis 52 for this group and soosh 53 for the new group
				// 2; on the next round 52 splits into 26 and 26.
				int diquis = new Double(Math.floor(new Double((Integer) rangervector.get(pathoop)).doubleValue()/new Double(2).doubleValue())).intValue();	
				int soosh = (Integer) rangervector.get(pathoop) - diquis;		
				ArrayList oneswantin = (ArrayList) ((ArrayList) countiesinclude.get(pathoop)).clone(); 
				int shods = rangervector.size();
				// Population target of the half that keeps this group's number, for example 52
				// times the ideal.
				double averagedoublesecondtotal = diquis*averagedoubletotal; 
				double train = new Double(diquis)/new Double((Integer) rangervector.get(pathoop)).doubleValue(); 
				int retries = 0;
				int tooters = 0;
				double leastfine = (new Double(9999999)).doubleValue();
				ArrayList candidate = null;
				double leastfinecount = (new Double(999999)).doubleValue();
				while (true) {
					retries = retries+1;
					// A null result is simply retried; if 100 tries pass with no successful split,
					// the whole run ends and nothing is written.
					if (retries > 100 && candidate == null) {
						System.out.println("abandoned after: " + pathoop + " 100 unsuccessful tries...");
						return;
					}
					ArrayList mare = (ArrayList) oneswantin.clone();
					ArrayList molder = findDistrictSplit(averagedoublesecondtotal,mare);
					if (molder == null) { 
						continue;
					}
					if (molder != null) { 
						tooters++;
						ArrayList thisspoggy = (ArrayList) molder.get(0); 
						ArrayList thispoggy = (ArrayList) molder.get(1); 
						molder.get(2);
						double ferror = Math.abs((Integer) molder.get(2)-averagedoublesecondtotal); 
						int offofshelf = sumPopulation((ArrayList) molder.get(0), populations); 
						int bunkag = (Integer) molder.get(4);
						
						double leastfinefine = 0;
						{
							leastfinefine = cutLength(thisspoggy,thispoggy,adjacency); 
						}
						
						
						
						// Prefers the shorter cut, and on an equal cut the smaller population
						// error.
						if (((leastfinefine < (new Double(leastfine)).doubleValue()) || 
								(leastfinefine == (new Double(leastfine)).doubleValue()) && (ferror < leastfinecount))){
							leastfine = leastfinefine; 
							leastfinecount = ferror;
							candidate = (ArrayList) molder.clone();
						}
						{
							System.out.println(" OUTCOME: pop: " + (Integer) molder.get(2) + " offpop: " + offofshelf + " dpcts: " + thisspoggy.size() + " score: " + leastfinefine + " lastcty: " + ((Integer) molder.get(3)) + " mdtries: " + bunkag); 
						}
						// Collection ends after the fourth successful split, or at the first
						// success after try 1000.
						if (retries <= 1000 && tooters <= 3) {}
						else { 
							break; 
						}
					}
				
					
				}
				ArrayList spoggyagg = (ArrayList)candidate.get(0); 
				ArrayList spoggy2agg = (ArrayList)candidate.get(1); 
				int agginfo = (Integer) candidate.get(2);
				// Units in the chosen first part keep this group number; all other units of the
				// group move to the new number shods.
				for (int x = 0; x < oneswantin.size(); x++) {
					int cset = (Integer) oneswantin.get(x);
					int countydestination = shods; 
					if (spoggyagg.contains((Integer) cset)) { 
						countydestination = pathoop; 
					}
					unitGroups.put(cset, countydestination); 
				}
				// Compares the first part's actual share of the group with the intended share
				// diquis/n, for example 52/105 ≈ 0.495.
				int diquispop2 = sumPopulation((ArrayList) candidate.get(0), populations); int diquispop3 = sumPopulation((ArrayList) candidate.get(1), populations); 
				{
					System.out.println("part1prop target: " + train + fds + " Actual target: " + ((new Double(diquispop2).doubleValue())/ ((new Double(diquispop2).doubleValue()+new Double(diquispop3).doubleValue()))));
				} 
				
				countiesinclude.put(pathoop,(ArrayList) spoggyagg.clone()); 
				countiesinclude.put(shods,(ArrayList) spoggy2agg.clone()); 
				// Replaces this group's count with diquis and appends soosh, which lands at index
				// shods because shods was the list size before this add.
				rangervector.set((int)pathoop,(Integer) diquis); rangervector.add(soosh);
			} else {
				pathoop++;
			}
			System.out.println(rangervector);
		}
		
		System.out.println("Preliminary Population Calculations");
		
		
		
		// For each district: its population, its percentage of the ideal and its deviation from
		// the ideal, printed tab-separated.
		double[] deviatvec = new double[numberOfDistricts+1];
		int lowpop = 999999999; 
		int highpop = 0;
		for (int u = 1; u <= numberOfDistricts; u++) {
			populloads[u] = sumPopulation((ArrayList) countiesinclude.get(u), populations); 
			if (populloads[u] < lowpop) {
				lowpop = populloads[u];
			}
			if (populloads[u] > highpop) {
				highpop = populloads[u];
			}
			deviatvec[u] = new Double(populloads[u]).doubleValue() - averagedoubletotal; 
			System.out.println(Integer.toString(u) + fds + Integer.toString(populloads[u]) + fds + Double.toString(100 * populloads[u] / averagedoubletotal) + fds + Double.toString(deviatvec[u]));
		}
		
		// Largest absolute deviation, taken from either the smallest or the largest district.
		double maxdev = Math.max(Math.abs(highpop-averagedoubletotal),Math.abs(lowpop-averagedoubletotal));
		
		System.out.println("low: " + lowpop + fds + "high: " + highpop + fds + "maxdev: " + maxdev);
		writeOutput(unitscopy, unitGroups, partitionfolder); //writes to the new folder, creates it if nec
	}
		
	

	
	
	//ROUTINE TO COMPUTE CUT LENGTHS
	private double cutLength(ArrayList halfA,ArrayList halfB,ArrayList adjacency) {
		// Sums border lengths of edges from a unit in halfA to a neighbor in halfB; each edge is
		// read once, from the halfA side, and each such pair must have a length stored in
		// edgeLengths.
		double thisguy = new Double(0.0);
		for (int ia = 0; ia < halfA.size(); ia++) {
			int fork = (Integer) halfA.get(ia); ArrayList hookmoves = (ArrayList) adjacency.get(fork);
				for (int ib=0; ib<hookmoves.size();ib++) {
					int rickymartin = (Integer) hookmoves.get(ib); 
					if (halfB.contains((Integer) rickymartin)) {
						String dub = fork+"_"+rickymartin;
						double plus = (Double) edgeLengths.get(dub);
						thisguy = thisguy + plus;
					}
				}
			
			
		}
		return thisguy;
	}
	
	

	/**
	 * Saves the assignment only if it beats a saved one or the folder has room, so at most
	 * simLimit partitions with the shortest total cut are kept. Every entry in partitionfolder
	 * must be named by a number, since each name is parsed as a double, and an entry with the same
	 * cut ends the call unsaved. Example: with limit 3 and saved 10.5, 12.0 and 11.0, a new 9.0
	 * sets highStatEx to 12.0, so 9.0 is saved and 12.0 is deleted.
	 */
	private void writeOutput(ArrayList unitscopy, HashMap unitGroups, File partitionfolder) {	
		System.out.println("OUTPUT simfolder: " + partitionfolder);
		double newStat = cutLengthAcrossDistricts(unitscopy, unitGroups); 
					
		File[] boffo = partitionfolder.listFiles();
		// Tracks the largest saved cut above the new one; highStatEx stays empty when no saved
		// partition is worse.
		double highStat = newStat; String highStatEx = "";
		for (int scok = 0; scok < boffo.length; scok++) {
			String subname = boffo[scok].getName(); 			
			Double subDbl = Double.parseDouble(subname); 
			if (subDbl > highStat) {
				highStat = subDbl; 				highStatEx = subname;
			} if (subDbl == newStat) {
				return; //nothing, same map same cuts
			}
		}
		
		if (highStatEx.length() > 0 || (boffo.length < simLimit)) { //a saved partition has longer cuts, or there is still room
			File finalsimfolder; //creates a folder for the new PARTITION
			(finalsimfolder = new File(partitionfolder,Double.toString(newStat))).mkdir(); 
			System.out.println("finalsimfolder: " + finalsimfolder);
			// createEmptyFile truncates ass.txt, so the appends below start from an empty file.
			File file; createEmptyFile(file = new File(finalsimfolder, "ass.txt"));
			// Writes one line per unit, in unitscopy order, holding its district number; the
			// writer is reopened in append mode for each line.
			for (int pr = 0; pr < unitscopy.size(); pr++) { 
				int ph = ((Integer) unitGroups.get((Integer) ((Integer) unitscopy.get(pr)).intValue())).intValue(); 
				String jabroni = Integer.toString(ph);
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
					out.write(jabroni);
					out.newLine();
					out.close();
				} catch (IOException e) {
					System.out.println("An I/O exception has occurred");
					System.out.println("couldn't write to: " + file);
				}
			}
		}
		
		if (highStatEx.length() > 0 && (boffo.length >= simLimit)) { //at the limit: drop the saved partition with the longest cuts
			deleteRecursively((new File(partitionfolder, highStatEx)));
		}
	}
	
	
	
	/**
	 * Deletes children first, since File.delete does not remove a non-empty directory; listFiles
	 * returns null for a plain file, which is then simply deleted.
	 */
	private void deleteRecursively(File fold) {
		File[] flist = fold.listFiles();
		if (flist != null)
			for (File f : flist)
				deleteRecursively(f);
		fold.delete();
	}
	
	
	
	/**
	 * Sums border lengths over all adjacent unit pairs in different districts; each such pair is
	 * visited from both ends, so every shared border adds its length under both key orders.
	 * writeOutput names the saved folders by this total.
	 */
	private double cutLengthAcrossDistricts(ArrayList unitscopy, HashMap unitGroups) {
		double thisguy = new Double(0.0);
		for (int ia = 0; ia < unitscopy.size(); ia++) {
			int fork = (Integer) unitscopy.get(ia); int poos = (Integer) unitGroups.get(fork);
			ArrayList hookmoves = (ArrayList) adjacency.get(fork);
			for (int ib=0; ib<hookmoves.size();ib++) {
				int rickymartin = (Integer) hookmoves.get(ib); 
				if (poos == (Integer) unitGroups.get(rickymartin)) { 
				} else {
					String dub = fork+"_"+rickymartin;
					double plus = (Double) edgeLengths.get(dub);
					thisguy = thisguy + plus;
				}
			}
			
			
		} 
		return thisguy;
	}
	
		
	
	
	
	
	
	
	//UTILITY ROUTINES
	private static int sumPopulation(ArrayList aminals, ArrayList populations) {
		// Sums populations by unit id; ids index populations directly, so id 0 would reach the
		// null placeholder.
		int bearpaws = 0;
		for (int paw = 0; paw < aminals.size(); paw++) { 
			int kilaeua = (Integer) aminals.get(paw);
			int carmel = (Integer) populations.get(kilaeua); 
			bearpaws = bearpaws + carmel;
		}
		return bearpaws;
	}
	
	
	
	//breadth-first search from initfirst; returns the last unit reached, or -1 if not all of list is reached
	private int findLastConnected(int initfirst, ArrayList list) {
		// The breadth-first queue also serves as the visited list, and the walk stops as soon as
		// it holds as many units as list, so list must contain initfirst. For a path 1-2-3 started
		// at 1 it returns 3; for a one-unit list the loop never runs and the result is -1.
		ArrayList astar = new ArrayList(); 
		{
			astar.add(initfirst); 
		}
		int startang = 0;
		int lastfound = -1;
		while (astar.size() < list.size()) { 
			// The queue running out before every unit is reached means list is not connected
			// through its own units.
			if (startang >= astar.size()) {
				return -1;
			}
			int spoviand = (Integer) astar.get(startang); startang++; 
			ArrayList adjacentchecklist = (ArrayList) adjacency.get(spoviand);
			for (int neighborpos2 = 0; neighborpos2 < adjacentchecklist.size(); neighborpos2++) {
				int dirnetdbronx = ((Integer) adjacentchecklist.get(neighborpos2)).intValue(); 
				if (!astar.contains((Integer) dirnetdbronx)) {
					if (list.contains((Integer) dirnetdbronx)){ 
						astar.add(dirnetdbronx);
						lastfound = dirnetdbronx;
					}
				}
			}
		}
		return lastfound;
	}
	
	
		
	
	
	
	
	
	/**
	 * Depth-first walk from the first unit, using bogs as a stack and pros as the visited set,
	 * stepping only onto units in foo; an empty list counts as contiguous. Because it compares
	 * counts, a duplicate in foo makes the result false.
	 */
	private static boolean isContiguous(ArrayList foo, ArrayList adjacency) { //true if all units in foo are connected
		boolean bones = true;
		if (foo.size()<=0) {
			bones = true; 
		} else {
			ArrayList pros = new ArrayList();
			int spoviand = ((Integer) foo.get(0)).intValue(); pros.add(spoviand);
			ArrayList adjacentchecklist = (ArrayList) adjacency.get(spoviand);
			ArrayList bogs = new ArrayList();
			for (int neighborpos2 = 0; neighborpos2 < adjacentchecklist.size(); neighborpos2++) {
				int dirnetdbronx = ((Integer) adjacentchecklist.get(neighborpos2)).intValue(); 
				if (foo.contains((Integer) dirnetdbronx)) {
					bogs.add(dirnetdbronx);
				}
			}
			while (true) {
				if (bogs.size()>0){
					int spoog = (Integer) bogs.get(bogs.size()-1); bogs.remove(bogs.size()-1);
					if (!pros.contains((Integer) spoog)) { pros.add(spoog); }
					ArrayList spiff = (ArrayList) adjacency.get((int) spoog);
					for (int sxc = 0; sxc < spiff.size(); sxc++) {
						int bespog = (Integer) spiff.get(sxc);
						if (!bogs.contains((Integer) bespog)) {
							if (!pros.contains((Integer) bespog)) {
								if (foo.contains((Integer) bespog)) {
									bogs.add(bespog); 
								}
							}
						}
					}
				} else { break; }
			}
			if (pros.size() == foo.size()) {bones = true;
			} else {bones = false; }
		}
		return bones;
	}
	
	
	
	
	
	
	
	
	/**
	 * Reloads all shared per-unit lists from three files in the folder: the touches and lengths
	 * files have one row per unit, and the votes file has a header row followed by one row per
	 * unit in the same order. Each list gets null at index 0, so row i lands at index i+1.
	 * Afterwards it groups unit ids by county.
	 */
	private void loadData(File parentParent) {
	new ArrayList();
	System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + parentParent.toString());

	new HashMap();
	{
		File file = new File(parentParent, "touches_java.txt");
		File celinedion = new File(parentParent, "lengths_java.txt");
		File oneline = new File(parentParent, "votes_java.txt");
		
		populations.clear();
		counties.clear();
		adjacency.clear();
		minLats.clear(); minLons.clear();
		maxLats.clear(); maxLons.clear();
		unitIds.clear();
		
		populations.add(null);
		counties.add(null);
		adjacency.add(null);
		minLats.add(null); minLons.add(null);
		maxLats.add(null); maxLons.add(null);
		unitIds.add(null);
		ArrayList onelines = readLines(oneline);
		ArrayList tlines = readLines(file); 
		ArrayList mlines = readLines(celinedion);

		System.out.println("tlines: " + tlines.size());
		HashMap ppp = parseHeader((String) onelines.get(0));
			ArrayList densities = new ArrayList();
		// Rows are matched by position: touches row i, lengths row i and votes row i+1, past the
		// header.
		for(int i = 0; i < tlines.size(); i++) {
			String TunitString = (String) tlines.get(i); String MunitString = (String) mlines.get(i); 

			String onelineString = (String) onelines.get(i+1);
			
			// Column 0 of the touches row is the unit id; the remaining columns are neighbor ids,
			// in the same order as columns 1 onward of the lengths row.
			int id = Integer.parseInt(getColumn(TunitString, 0));
			densities.add(id);
			ArrayList neighbors = parseIntList(getColumnRange(TunitString, 1, 999));
			adjacency.add(neighbors); 
			
			for(int ii=0;ii<neighbors.size();ii++) {
				int neighborui = (Integer)neighbors.get(ii);
				String ui = (i+1)+"_"+neighborui;  //keyed by 1-based row number and neighbor id
				// Column ii+1 of the lengths row is the border length to the ii-th neighbor.
				double dub = Double.parseDouble(getColumn(MunitString,(ii+1)));
				edgeLengths.put(ui,dub);
			}
	
			getColumn(onelineString,((Integer) ppp.get("rownumber")).intValue());
			String random = getColumn(onelineString,((Integer) ppp.get("TotPop")).intValue());
			String random2 = random;
			// A population of NA is stored as 0.
			if (random.equals("NA")) {
				random2 = "0";
			}
			// Appended in row order, so lookups by id assume ids equal row numbers starting at 1.
			populations.add(Integer.parseInt(random2));
			
			random = getColumn(onelineString,((Integer) ppp.get("cty")).intValue());
			counties.add(Integer.parseInt(random));
			
			random = getColumn(onelineString,((Integer) ppp.get("IDs")).intValue());
			unitIds.add(random);
			
			double whomp = Double.parseDouble(getColumn(onelineString, (Integer) ppp.get("minlat"))); 
			minLats.add(whomp);
			whomp = Double.parseDouble(getColumn(onelineString, (Integer) ppp.get("maxlat"))); 
			maxLats.add(whomp);
			whomp = Double.parseDouble(getColumn(onelineString, (Integer) ppp.get("minlon"))); 
			minLons.add(whomp);
			whomp = Double.parseDouble(getColumn(onelineString, (Integer) ppp.get("maxlon"))); 
			maxLons.add(whomp);
			
		}
		System.out.println("==============FINISHED FILE READING ==============");

	// Rebuilds the county indexes from scratch; groups and tempMap are only cleared here.
	countyList.clear(); countyCounts.clear(); groups.clear(); tempMap.clear(); countyUnits.clear();
	// For each unit id, the first sighting of a county records it with a count of 0; each unit
	// then adds 1 to its county's count and is appended to that county's unit list.
	for (int newunit = 0; newunit < densities.size(); newunit++){
		int unitid = (Integer) densities.get(newunit);
		int county = ((Integer) counties.get(unitid)).intValue();
		if (!countyList.contains(county)){
			countyList.add(county);
			countyCounts.put(county,0);
		}
		countyCounts.put(county, ((Integer) countyCounts.get(county)).intValue()+1);
		if (!countyUnits.containsKey(county)){
			countyUnits.put(county,new ArrayList());
		}
		ArrayList countyUnitsList = (ArrayList) countyUnits.get(county);
		countyUnitsList.add(unitid);
		countyUnits.put(county,countyUnitsList);
	}
	}
}


//FILE READ ROUTINE
private static ArrayList readLines(File file) {
	// Returns every line without line terminators; an IOException, such as a missing file, is
	// ignored, and whatever was read so far, possibly nothing, is returned.
	ArrayList lines = new ArrayList();
	try {
		BufferedReader in = new BufferedReader(new FileReader(file));
		String line;
		while ((line = in.readLine()) != null) {
			lines.add(line);
		}
		in.close();
	} catch (IOException e) {}
	return lines;
}


private ArrayList parseIntList(String thisparse) {
	// Splits on fds and parses each piece as an int; the text after the last separator is parsed
	// in the else branch, and an empty string gives an empty list. Example: 3, tab, 9 gives [3,
	// 9].
	ArrayList neighbors = new ArrayList();
	int slicey; String bubbletip = null;
	while (thisparse.length()>0) {
		slicey = thisparse.indexOf(fds);
		if (slicey>0) {
			bubbletip = thisparse.substring(0,slicey);
			thisparse = thisparse.substring(slicey+1);
			neighbors.add(Integer.parseInt(bubbletip));
		} else {
			neighbors.add(Integer.parseInt(thisparse)); 
			thisparse = "";
		}
	}
	return neighbors;
}

private String getColumn(String loner, int columnNumber) {
	// Counts the separators seen so far and keeps characters while that count equals columnNumber,
	// dropping double quotes; a column past the end gives an empty string. Example: column 1 of a,
	// tab, "b", tab, c is b.
	int sickly = 0; String skerdenvonskersewitz = ""; 		
	for (int loserloo = 0; loserloo < loner.length(); loserloo++) {
		if (loner.charAt(loserloo) == fds) { 
			sickly++;
		} else {
			if (sickly == columnNumber) {
				if (loner.charAt(loserloo)!='"') {
				skerdenvonskersewitz += loner.charAt(loserloo);
				}
			}
		} 
	} 
	return skerdenvonskersewitz;
}

//maps each header name to its column number
private HashMap parseHeader(String nameword) {
	// Gives each name its zero-based position; a repeated name keeps its last position, and a
	// trailing separator adds no empty name.
	HashMap voteMap = new HashMap();
	int whino = 0; String bugger; int tabpos;
	while (true) {
			if (nameword.length()>0){}
			else {	break;}
		tabpos = nameword.indexOf(fds); 
		if (tabpos < 0) { 
			bugger = nameword; nameword = ""; 
			voteMap.put(bugger, whino);
		} else {
			bugger = nameword.substring(0,tabpos); 
			nameword = nameword.substring(tabpos+1); 
			voteMap.put(bugger, whino); 
		}
		whino++;
	}
	return voteMap; 
}


//MORE STREAMLINING
private String getColumnRange(String vascular, int sensit, int insensit) {
	// The range is fixed in the body: columns 1 to 999 are rejoined with fds, quotes are dropped,
	// no separator goes before column 1, and reading ends at the thousandth separator. Example: 7,
	// tab, 3, tab, 9 gives 3, tab, 9.
	String rajkint = ""; int antia = 0; 		
	for (int lord = 0; lord < vascular.length(); lord++) {
		if (vascular.charAt(lord) == fds) { 
			antia++;	if (antia> 999) { 		break;	} 
			else {
				if (antia>1) {
					rajkint += fds;
					}
				} 
			} else {
				if ((antia>0)&&(antia<=999)){
					if (vascular.charAt(lord)!='"') {
					rajkint+=vascular.charAt(lord);
					}
				}
			}
		}
	return rajkint;
}



//creates the file and leaves it empty
private static void createEmptyFile(File file) {
	// createNewFile makes the file if it is absent; opening a FileWriter without append then
	// truncates any existing content, and since the list is empty nothing is written.
	try { file = file; file.createNewFile(); } catch (IOException e) {}
	ArrayList lines = new ArrayList();
	try {
		PrintWriter cout = new PrintWriter(new FileWriter(file));                                                                                                                                                            
		for (int i = 0; i < lines.size(); i++) {
			cout.println((String) lines.get(i));                                                                     
		}
		cout.close();
	} catch (IOException e) {
		System.out.println("An I/O exception has occurred");
		System.out.println("couldn't createnewfile: " + file);
	}
}



}
