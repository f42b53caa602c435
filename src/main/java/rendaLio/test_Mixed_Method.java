/*
 * Generates random partitions of a precinct map into a fixed number of contiguous districts of
 * near-equal population, and keeps the lowest-cost results on disk. loadFolder fills 1-based lists
 * of population, county and neighbors, plus a border-length map, that every other method reads, so
 * it must run before simulate. simulate bisects the precinct set repeatedly. Each split asks
 * searchCandidates to absorb whole counties and to cut the county that overshoots with
 * buildDistrict, ranking candidates by shared border length. The final assignment is scored by
 * crossingCost, and writeOutput keeps at most targetCount result folders named by that score. main
 * repeats this forever with randomly drawn target counts.
 */
package rendaLio;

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

public class test_Mixed_Method {

	/**
	 * Largest number of result folders writeOutput keeps in the output folder; read from s.txt in
	 * main.
	 */
	private int targetCount;
	/**
	 * Population per precinct id; slot 0 is null so ids index the list directly, and "NA" entries
	 * load as 0.
	 */
	private ArrayList population = new ArrayList();
	/**
	 * County id per precinct id, same 1-based layout as population.
	 */
	private ArrayList countyIds = new ArrayList();
	private ArrayList districtIds = new ArrayList();
	/**
	 * County ids in first-seen order, with countyCounts and countyMembers keyed by the same ids.
	 */
	private ArrayList distinctCounties = new ArrayList();
	private HashMap countyCounts = new HashMap();
	private ArrayList spareList = new ArrayList();
	private HashMap spareMap = new HashMap();
	private HashMap countyMembers = new HashMap();
	
	/**
	 * Border length for each listed adjacency, keyed "a_b" where a is the precinct's line position
	 * and b the neighbor id.
	 */
	private HashMap borderLengths = new HashMap();
	/**
	 * Neighbor-id list per precinct id, slot 0 null; every traversal and score method walks these
	 * lists.
	 */
	private ArrayList neighbors = new ArrayList();
	private ArrayList minLats = new ArrayList();
	private ArrayList maxLats = new ArrayList();
	private ArrayList minLons = new ArrayList();
	private ArrayList maxLons = new ArrayList();
	
	private File folder;
	private ArrayList results = new ArrayList();
	/**
	 * Field separator used by every parser and by the statistics output.
	 */
	private char separator = '\t';
	public test_Mixed_Method() {
	}
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Each pass picks a random subfolder, reads its s.txt and takes the fourth tab field of a
		// random line (third line or later) as targetCount. The map data is always loaded from one
		// fixed subfolder and split into 8 seats. s.txt needs at least three lines, because
		// nextInt throws for a bound of zero or less.
		test_Mixed_Method row = new test_Mixed_Method();
		Random rnd = new Random();
		File folder = new File("/home/user/Dropbox/");
		File temp = new File("C:/Research/Dropbox/");
		// The second folder, when it exists, replaces the first as the data root.
		if(temp.exists()) {folder = temp;}
		File[] subfolders = new File(folder+"/FairVote4/").listFiles();
		int slender = 0;
		while(2<3) {//this loop is an endless loop of automated simulations
			File k = subfolders[rnd.nextInt(subfolders.length)];
			row.folder = new File(folder+"/FairVote4/"+k.getName());
			File f = new File(row.folder,"s.txt");
			// Subfolders without s.txt are skipped and another one is drawn.
			if(!f.exists()) {continue;}
			ArrayList sline = readLines(f);
			int whichs = rnd.nextInt(sline.size()-2)+2;
			row.field((String)sline.get(whichs),0);
			row.folder = new File(folder+"/FairVote4/AL");
			row.targetCount = Integer.parseInt(row.field((String)sline.get(whichs),3));
			f = new File(row.folder,"sim"+8);
			f.mkdir();
			// When the output folder already holds targetCount results, up to ten consecutive
			// passes are skipped. On the eleventh, slender is 10, the test fails and the
			// simulation runs anyway, so writeOutput may still replace a worse stored result.
			if(f.listFiles().length>=row.targetCount && slender<=9) {
				slender +=1;
				continue;
			}
			slender=0;
			
			
			row.loadFolder(row.folder);
			row.simulate(8,f);
		}
	}
	/**
	 * Splits superPrecinctIDs into two connected parts by growing two regions from far-apart
	 * seeds, then moves a boundary patch so the returned part's population approaches
	 * idealDistPop. It returns null after 60 seconds, when no second seed exists, or after ten
	 * failed boundary patches. Only clones of the input are edited.
	 */
	private ArrayList buildDistrict(ArrayList superPrecinctIDs, double idealDistPop) {
		Random rnd = new Random();
		long startloop = (new Date()).getTime();	
		long waitingtime=60;
		int supPop;
			supPop = sumPopulation(superPrecinctIDs,population);
			// Fraction of the set's population the returned part should hold, e.g. 250 of 1000
			// gives 0.25.
			double myTarget = idealDistPop/supPop;
			double waited = (((new Date()).getTime()-startloop)/(new Double(1000))); if(waited>new Double(waitingtime)) {System.out.println("ABORTED PART I DISTRICT FORMATION AFTER WAITING: "+waitingtime);return null;}

					//build DISTRICTS FROM SUPERPRECINCTS using walk-out method
					ArrayList potentaldistpcts = (ArrayList) superPrecinctIDs.clone();
					ArrayList keepers = new ArrayList();
					ArrayList remnantPcts = new ArrayList();
					ArrayList F1 = new ArrayList();
					ArrayList F2 = new ArrayList();
					
					int sprnd = rnd.nextInt(potentaldistpcts.size());
					int pct0 = (Integer)potentaldistpcts.get(sprnd);
					keepers.add(pct0);
					int hisDistPop = (Integer)population.get(pct0);
					// Casting to Integer selects remove(Object), so the precinct id is deleted
					// rather than the element at that index; every remove below relies on the same
					// cast.
					potentaldistpcts.remove((Integer)pct0);
					// F1 and F2 are FIFO frontiers of the two regions; entries go stale once the
					// other region claims them, so each is rechecked against potentaldistpcts
					// before use.
					ArrayList hisNeighbors = ((ArrayList)neighbors.get(pct0));
					for(int i=0;i<hisNeighbors.size();i++) {
						int j = (Integer)hisNeighbors.get(i);
						if(potentaldistpcts.contains(j)) {F1.add(j);}
					}
					//first distpct
					int pct1 = lastReached(pct0,(ArrayList)superPrecinctIDs.clone());
					if(pct1==-1 || potentaldistpcts.size()==0) {
						return null;
					}
					sprnd = rnd.nextInt(potentaldistpcts.size());
					remnantPcts.add(pct1);
					int seedDistPop = (Integer)population.get(pct1);
					potentaldistpcts.remove((Integer)pct1);
					hisNeighbors = ((ArrayList)neighbors.get(pct1));
					for(int i=0;i<hisNeighbors.size();i++) {
						int j = (Integer)hisNeighbors.get(i);
						if(potentaldistpcts.contains(j)) {F2.add(j);}
					}
					boolean teamone = true;
					// Each pass rechecks the time limit, then grows one region by one precinct.
					// The test his*(1-t)/t < seed is his < t*(his+seed), so the first region grows
					// while its share of the grown population is below myTarget. With t = 0.25,
					// his = 100 and seed = 400, 300 < 400 holds, so the first region takes the
					// next precinct.
					while(true) {
						waited = (((new Date()).getTime()-startloop)/(new Double(1000))); if(waited>new Double(waitingtime)) {System.out.println("ABORTED EARLY AFTER WAITING: "+waitingtime);return null;}
						//evaluate relative district size

						if((new Double(hisDistPop)*((new Double(1)-myTarget)/myTarget))<new Double(seedDistPop)) {
							//true if this team is smaller than other
							if(F1.size()==0) {break;}
							// Stale frontier heads are dropped until an unassigned one appears; an
							// exhausted frontier ends the growth phase.
							int potential = (Integer)F1.get(0);
							while(potentaldistpcts.contains(potential)==false) {
								F1.remove(0);
								if(F1.size()==0) {break;}
								potential = (Integer)F1.get(0);
							}
							if(F1.size()==0) {break;}
							keepers.add(potential);
							hisDistPop +=(Integer)population.get(potential);
							potentaldistpcts.remove((Integer)potential);
							hisNeighbors = ((ArrayList)neighbors.get(potential));
							for(int i=0;i<hisNeighbors.size();i++) {
								int j = (Integer)hisNeighbors.get(i);
								if(potentaldistpcts.contains(j)) {F1.add(j);}
							}
						}else {
							if(F2.size()==0) {break;}
							int potential = (Integer)F2.get(0);
							while(potentaldistpcts.contains(potential)==false) {
								F2.remove(0);
								if(F2.size()==0) {break;}
								potential = (Integer)F2.get(0);
							}
							if(F2.size()==0) {break;}
							remnantPcts.add(potential);
							seedDistPop +=(Integer)population.get(potential);
							potentaldistpcts.remove((Integer)potential);
							hisNeighbors = ((ArrayList)neighbors.get(potential));
							for(int i=0;i<hisNeighbors.size();i++) {
								int j = (Integer)hisNeighbors.get(i);
								if(potentaldistpcts.contains(j)) {F2.add(j);}
							}
						}
						// If every precinct was claimed during growth, the first region is
						// returned without the balancing step.
						if(potentaldistpcts.size()==0) {return keepers;}//code just in case
					}
					if(potentaldistpcts.size()==0) {
						return keepers;
					}
					// Precincts never reached by growth all go to one region: the first, unless
					// its frontier is the one that ran out.
					if(F1.size()==0) {teamone=false;}
					while(potentaldistpcts.size()>0) {
						// Each removal shifts the list under the for loop and skips the next
						// element, so the outer while repeats until none are left.
						for(int i=0;i<potentaldistpcts.size();i++) {
							int po = (Integer)potentaldistpcts.get(i);
							int hisp = (Integer)population.get(po);
							if(teamone) {
								keepers.add(po);
								hisDistPop +=hisp;
							}else {
								remnantPcts.add(po);
								seedDistPop +=hisp;
							}
							
							potentaldistpcts.remove((Integer)po);
						}
					}
					// The first region is short, so a random boundary precinct of the second
					// region (one with neighbors in both regions) seeds a breadth-first patch
					// through the second region. The patch is moved only if what remains of the
					// second region is contiguous. Non-boundary picks are free, and reaching ten
					// boundary picks returns null without testing the tenth.
					if(new Double(hisDistPop)<idealDistPop) {//unite smaller district's neighbors to build complement
						ArrayList inner = (ArrayList)remnantPcts.clone();
						int tries=0;
						while(!(inner.size()==0)) {
							int prtn = (Integer)inner.get(rnd.nextInt(inner.size()));
							inner.remove((Integer)prtn);
							ArrayList nei = (ArrayList)neighbors.get(prtn);
							int neiKnowsThis=0;
							int neiNOTKnowsThis=0;
							for(int j=0;j<nei.size();j++) {
								if(remnantPcts.contains((Integer)nei.get(j))) {
									neiNOTKnowsThis++;
								}
								if(keepers.contains((Integer)nei.get(j))) {
									neiKnowsThis++;
								}
							}
							if(neiNOTKnowsThis>0 && neiKnowsThis>0) {
								tries++;
								if(tries>=10){
									return null;
								}
								//if this update creates disjoint non-contiguous pieces, ABORT!					
								ArrayList tc = (ArrayList)keepers.clone();
								ArrayList tr = (ArrayList)remnantPcts.clone();
								ArrayList xseeds = new ArrayList();
								xseeds.add((Integer)prtn);
								tc.add((Integer)prtn);
								tr.remove((Integer)prtn);
								int popc = (Integer)population.get(prtn);
								
								int xI2=0;
								// The gap test runs only before a seed is expanded, and each
								// expansion takes all of that seed's qualifying neighbors at once,
								// so the patch can overshoot. With a gap of 50, a starting popc of
								// 30 and a next layer of 40, popc ends at 70.
								while(new Double(hisDistPop+popc)<idealDistPop && xI2 < xseeds.size()) {						
									int prtn2 = (Integer)xseeds.get(xI2); xI2 +=1;														
									ArrayList nei2 = (ArrayList)neighbors.get(prtn2);
									for(int j=0;j<nei2.size();j++) {
										int nei2j = (Integer)nei2.get(j);
										if(xseeds.contains(nei2j)==false && remnantPcts.contains(nei2j)) {
											xseeds.add(nei2j);
											tc.add((Integer)nei2j);
											tr.remove((Integer)nei2j);
											popc +=(Integer)population.get(nei2j);
										}
									}
								}
								//confirm and RETURN
								boolean btr = isContiguous(tr,neighbors);
								if(btr) {
									tr.clone();
									ArrayList X = (ArrayList)tc.clone();
									
									for(int i=0;i<xseeds.size();i++) {
										int z=(Integer)xseeds.get(i);
										population.get(z);
									}
									
									return X;
								}
							}
						}
					}else {//unite this smaller district's neighbors to build complement
							ArrayList inner = (ArrayList)keepers.clone();
							int tries=0;
							while(inner.size()==0 == false) {
								int prtn = (Integer)inner.get(rnd.nextInt(inner.size()));
								inner.remove((Integer)prtn);
								ArrayList nei = (ArrayList)neighbors.get(prtn);
								int neiKnowsThis=0;
								int neiNOTKnowsThis=0;
								for(int j=0;j<nei.size();j++) {
									if(keepers.contains((Integer)nei.get(j))) {
										neiKnowsThis++;
									}
									if(remnantPcts.contains((Integer)nei.get(j))) {
										neiNOTKnowsThis++;
									}
								}
								if(neiNOTKnowsThis>0 && neiKnowsThis>0) {
									tries++;
									if(tries>=10){
										return null;
									}
									//if this update creates disjoint non-contiguous pieces, ABORT!					
									ArrayList tc = (ArrayList)remnantPcts.clone();
									ArrayList tr = (ArrayList)keepers.clone();
									ArrayList xseeds = new ArrayList();
									xseeds.add((Integer)prtn);
									tc.add((Integer)prtn);
									tr.remove((Integer)prtn);
									int popc = (Integer)population.get(prtn);
									
									int xI2=0;
									while(new Double(seedDistPop+popc)<(new Double(supPop)-idealDistPop) && xI2 < xseeds.size()) {						
										int prtn2 = (Integer)xseeds.get(xI2); xI2 +=1;														
										ArrayList nei2 = (ArrayList)neighbors.get(prtn2);
										for(int j=0;j<nei2.size();j++) {
											int nei2j = (Integer)nei2.get(j);
											if(xseeds.contains(nei2j)==false && keepers.contains(nei2j)) {
												xseeds.add(nei2j);
												tc.add((Integer)nei2j);
												tr.remove((Integer)nei2j);
												popc +=(Integer)population.get(nei2j);
											}
										}
									}
									//confirm and RETURN
									boolean btr = isContiguous(tr,neighbors);
									if(btr) {
										ArrayList X = (ArrayList)tr.clone();
										tc.clone();
										
										for(int i=0;i<xseeds.size();i++) {
											int z=(Integer)xseeds.get(i);
											population.get(z);
										}
										return X;
									}
								}
							}
					}
					// Reached when every precinct of the donor region was drawn without an
					// accepted patch.
					return null;
	}
	/**
	 * Builds one side of a split by absorbing whole counties, starting from a random precinct's
	 * county and moving to neighboring counties. The county that pushes the population past
	 * idealDistPop is cut with buildDistrict. It returns a list of district precincts, remainder
	 * precincts, district population, the cut county and the attempt count, or null.
	 */
	private ArrayList searchCandidates(double idealDistPop, ArrayList superPrecinctIDs) {
		System.out.print(" |");
		ArrayList potentaldistpcts = (ArrayList) superPrecinctIDs.clone();
		Random rnd = new Random();
		
			ArrayList dpcts = new ArrayList();
			int lastcty=0;
			int pop=0;
			ArrayList seeds = new ArrayList();seeds.clear();
			//precincts added in the current round
			ArrayList ctypcts = new ArrayList();ctypcts.clear();
			int tries=0;

			lastcty = (Integer)countyIds.get((Integer)potentaldistpcts.get(rnd.nextInt(potentaldistpcts.size())));
			while(true) {
				// Each round absorbs one county; after 500 rounds the search gives up.
				tries+=1;
				if(tries>500) {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
					return null;
				}
				
				ctypcts.clear();
				// The state before this county is saved so a cut county can be recombined with it.
				ArrayList dpcts0 = (ArrayList)dpcts.clone();
				ArrayList potentaldistpcts0 = (ArrayList)potentaldistpcts.clone();
				int pop0=pop;

				// Walking backwards lets precincts be removed from potentaldistpcts without
				// skipping the next one.
				for(int u=potentaldistpcts.size()-1;u>=0;u--) {
					int potAdd = (Integer)potentaldistpcts.get(u);
					int cty = (Integer)countyIds.get(potAdd);
					if(cty == lastcty) {
						if(seeds.contains(potAdd)) {seeds.remove((Integer)potAdd);}
						dpcts.add(potAdd);
						potentaldistpcts.remove((Integer)potAdd);
						pop+=(Integer)population.get(potAdd);
						ctypcts.add(potAdd);
						ArrayList hisNeighbors = ((ArrayList)neighbors.get(potAdd));
						for(int i2=0;i2<hisNeighbors.size();i2++) {
							int j = (Integer)hisNeighbors.get(i2);
							// seeds holds unassigned neighbors of the growing district; the next
							// county is drawn from it.
							if(potentaldistpcts.contains(j) && seeds.contains(j)==false) {seeds.add(j);}
						}
					}
				}

				
				// When a whole county pushes pop past idealDistPop, that county's precincts
				// (ctypcts) are cut: buildDistrict aims at idealDistPop - pop0, its part joins
				// dpcts0 and the rest joins the remainder.
				if(pop>idealDistPop) { //district CONTENDERS
					// The remainder as it stood before this county must be contiguous, or the
					// whole search is abandoned.
					boolean itsContiguous = (isContiguous(potentaldistpcts0,neighbors));
					if(itsContiguous==false) {
						System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
						return null;
					}
					int potentialBest=0;
					int tries2= 0;
					double score = new Double(99999999);
					ArrayList d1superPrecinctIDs = null;
					while(true) {
						tries2+=1;
						// The 100-attempt cap applies only while no candidate has been accepted;
						// once one is found, the loop runs until five are.
						if(tries2>100 && d1superPrecinctIDs==null) {
							System.out.println(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: "+lastcty);
							return null;
						}
						ArrayList dpcts0_ = (ArrayList)dpcts0.clone();
						int pop0_=pop0;
						ArrayList potentaldistpcts_ = (ArrayList)potentaldistpcts.clone();
						ArrayList d12superPrecinctIDs = buildDistrict(ctypcts,idealDistPop-(new Double(pop0_)));
						if(d12superPrecinctIDs==null) {continue;}
					
						pop0_ += sumPopulation(d12superPrecinctIDs, population);
						for(int i3=0;i3<ctypcts.size();i3++) {
							int subpctX = (Integer)ctypcts.get(i3);
							if(d12superPrecinctIDs.contains(subpctX)) {
								dpcts0_.add(subpctX);
							}else {
								potentaldistpcts_.add(subpctX);
							}
						}
						double potentScore = new Double(pop0_);
						double diff = Math.abs(potentScore-idealDistPop);
						// A combination counts only within 350 of idealDistPop and with both parts
						// contiguous; among five such, the smallest shared border wins. With an
						// ideal of 10000, a pop0_ of 9800 gives a diff of 200 and is accepted.
						if(diff<new Double(350)) {
							boolean contiguousA = isContiguous(dpcts0_, neighbors);
							boolean contiguousB = (isContiguous(potentaldistpcts_,neighbors));
							if(contiguousA==true && contiguousB==true) {
								double r = pairScore(dpcts0_,potentaldistpcts_,neighbors);
								potentialBest ++;
								if(r < score) {
									d1superPrecinctIDs = new ArrayList();
									d1superPrecinctIDs.add((ArrayList)dpcts0_.clone());
									d1superPrecinctIDs.add((ArrayList)potentaldistpcts_.clone());
									d1superPrecinctIDs.add(pop0_);
									d1superPrecinctIDs.add(lastcty);
									d1superPrecinctIDs.add(tries2);
									score = r;
								}
								if(potentialBest>=5) {
									return d1superPrecinctIDs;
								}else {
									continue;
								}
							}
						}
					}
				}
				// The next county comes from a random seed. With no seeds, lastcty stays 0, so the
				// next round absorbs only precincts whose county id is 0, and the round still
				// counts toward 500.
				lastcty=0;

				while(true) {
					if(seeds.size()>0) {
						int prtn = (Integer)seeds.get(rnd.nextInt(seeds.size()));
						if(potentaldistpcts.contains(prtn)) {
							lastcty = (Integer)countyIds.get(prtn);
							break;
						}
					}else {
						break;
					}
				}
			}
	}
	/**
	 * Recursive bisection: doneList[i] holds the seats still owned by district i, and any district
	 * with more than one seat is split. With 8 seats, [0,8] becomes [0,4,4], then [0,2,4,2], then
	 * [0,1,4,2,1], and so on. Seven splits yield districts 1 to 8, after which the statistics are
	 * printed and the result is written.
	 */
	private void simulate(int seatCount,File simfolder) {
		System.out.println("Starting PART 1...");
		
		long startloop = (new Date()).getTime();
		results.clear();
		results.add(null);
		HashMap pcto2t = new HashMap();
		ArrayList allPcts = new ArrayList();
		
		int truestatewidepop = 0;
		for(int i=1;i<population.size();i++) {
			truestatewidepop += (Integer)population.get(i);
			allPcts.add(i);
		}
		System.out.println("STATEWIDE pop: "+truestatewidepop);
		// For example, a population of 800000 over 8 seats gives 100000 per seat.
		double idealDistPop = new Double(truestatewidepop)/new Double(seatCount);//ideal population per seat
		System.out.println("IdealDistrictPop: "+idealDistPop);
		ArrayList parkingPcts = (ArrayList)allPcts.clone();
		HashMap districtPrecinctIDs = new HashMap();
		districtPrecinctIDs.put(1,allPcts);
		
		int [] distPops = new int [seatCount+1];
		
		distPops[1] = truestatewidepop;
		for(int b=2;b<=seatCount;b++) {
			distPops[b] = 0;
		}
		
		//seats still to be split off, per district
		ArrayList doneList = new ArrayList(); doneList.add(0);
		doneList.add(seatCount);
		double mypartsTarget;
		for(int i=1;i<population.size();i++) {
			pcto2t.put(i,1); //put all pcts into district 1, split from this stem
		}
		districtPrecinctIDs.put(1, (ArrayList)parkingPcts.clone());
		int i1=1; 
		while(i1<=(seatCount)) {
			System.out.println("round: "+(i1));
			if((Integer)doneList.get(i1)>1){
				// The district keeps floor(seats/2) seats and the new one gets the rest; 5 seats
				// split 2 and 3, with target1 = 2*idealDistPop.
				int newdist = new Double(Math.floor(new Double(((Integer)doneList.get(i1)))/(new Double(2)))).intValue();
				int oldpctpop =  (Integer)doneList.get(i1);
				int newpctpop = oldpctpop-newdist;
				mypartsTarget = new Double(newdist)/(new Double(oldpctpop));
				ArrayList oldDist = (ArrayList)((ArrayList)districtPrecinctIDs.get(i1)).clone();
				double target1 = new Double(newdist)*idealDistPop;

				
				int tries=0;
				int success_tries=0;
				ArrayList winner = null;
				double dub2final=new Double(9999999);
				double bestneg=new Double(999999);
				while(true) {
					tries+=1;
					// Null searches count as tries; 100 of them with no winner abandon the run,
					// and nothing is written.
					if((tries>100 && winner==null)) {
						System.out.println("abandoned after: "+i1+" 100 unsuccessful tries...");
						return;
					}
					ArrayList parts =	searchCandidates(target1,((ArrayList)oldDist.clone()));
					//parts = the 2 partitions, population of the first, newest cty, how many tries
					if(parts==null) {
						continue;
					} else {
						success_tries +=1;
					}						
					ArrayList debugdpcts3 = (ArrayList)parts.get(0);
					ArrayList pz3 = ((ArrayList)parts.get(1));
					int pop0 = (Integer)parts.get(2);
					double neg = (Math.abs(pop0-target1));
					int op = sumPopulation(debugdpcts3,population);
					int md_tries = (Integer)parts.get(4);
					double score = pairScore(debugdpcts3,pz3,neighbors);
					
					// A lower shared border wins; on a tie, the candidate closer to target1 wins.
					if(score<dub2final) {//micro, it's better
						dub2final = score;
						bestneg = neg;
						winner = (ArrayList)parts.clone();
					}else if(score==dub2final) { //equal
						if(neg<bestneg) {
							bestneg = neg;
							winner = (ArrayList)parts.clone();
						}
					}
					System.out.println(" OUTCOME: "+"pop: "+pop0+" offpop: "+op+" dpcts: "+debugdpcts3.size()+" score: "+score+" lastcty: "+((Integer)parts.get(3))+" mdtries: "+md_tries);
					// The search ends after four successful candidates or past 1000 tries.
					if(tries>1000 || success_tries>3) {break;}
				}
				ArrayList feasible0 = (ArrayList)winner.get(0);
				ArrayList pz0 = (ArrayList)winner.get(1);
				winner.get(2);
				
				for(int b=0;b<oldDist.size();b++) {
					int j = (Integer)oldDist.get(b);
					int dd;
					if(feasible0.contains(j)) {
						dd = i1;
					}else {
						dd = doneList.size();
					}
					pcto2t.put(j,dd);
				}
				int oldPop = sumPopulation(feasible0,population);
				int opp = sumPopulation(pz0,population);
				// Compares the intended seat fraction with the first part's actual population
				// share.
				System.out.println("part1prop target: "+mypartsTarget+separator+" Actual target: "+(new Double(oldPop)/new Double(oldPop+opp)));
				
				districtPrecinctIDs.put(i1,(ArrayList)(feasible0.clone()));
				districtPrecinctIDs.put(doneList.size(),(ArrayList)(pz0.clone()));
				
				doneList.set(i1,newdist);
				doneList.add(newpctpop);
				
			}else { //only one seat in this district
				i1+=1;
			}
			System.out.println(doneList);
		}
		System.out.println("Preliminary Population Calculations"); //calculate district population to produce statistics
		double [] dev1 = new double [seatCount+1];
		double idealSize = idealDistPop;
		int lowpop = 999999999;
		int highpop = 0;
		// Recomputes each district's population from the final lists and tracks the lowest, the
		// highest and each district's deviation from ideal.
		for(int j =1;j<=seatCount;j++) {
			distPops[j] = sumPopulation((ArrayList)districtPrecinctIDs.get(j),population);
			if(distPops[j]<lowpop) {lowpop = distPops[j];}
			if(distPops[j]>highpop) {highpop =  distPops[j];}
			dev1[j] = (new Double(distPops[j]))-idealSize;
			System.out.println(Integer.toString(j)+separator+Integer.toString(distPops[j])+separator+Double.toString(100*distPops[j]/idealSize)+separator+Double.toString(dev1[j]));
		}
		double maxDeviation = Math.max(Math.abs(highpop-idealSize),Math.abs(lowpop-idealSize)); 
		System.out.println("low: "+lowpop+separator+"high: "+highpop+separator+"maxdev: "+maxDeviation);
		
		this.writeOutput(parkingPcts, pcto2t, simfolder);
	}

	/**
	 * Sums border lengths over each adjacency listed from a tp precinct to a ptp precinct, so
	 * every pair counts once from the tp side. Every such pair needs a borderLengths entry, or
	 * unboxing null throws NullPointerException.
	 */
	private double pairScore(ArrayList tp ,ArrayList ptp,ArrayList neigh) {
		double r = new Double(0);
		//sum of the border lengths shared between the two parts
		for(int i=0;i<tp.size();i++) {
			int pct = (Integer)tp.get(i);
			ArrayList nei = (ArrayList)neigh.get(pct);
			for(int j=0;j<nei.size();j++) {
				int neij = (Integer)nei.get(j);
				if(ptp.contains(neij)) {
					String ec1 = Integer.toString(pct)+"_"+Integer.toString(neij);
					r +=(Double)borderLengths.get(ec1);
				}
			}
		}
		return r;
	}
	/**
	 * Scores the plan with crossingCost and compares it with the stored result folders, whose
	 * names are their scores. A new folder is written if a worse score is stored or the folder is
	 * not full, and the worst is deleted when the folder was full. With targetCount 3 and stored
	 * 10.0, 12.0 and 15.0, a score of 11.0 is written and 15.0 removed; a score of 20.0 writes
	 * nothing.
	 */
	private void writeOutput(ArrayList APs, HashMap pcto, File simfolder) {
		System.out.println("OUTPUT simfolder: "+simfolder);
		double mypartmetric = crossingCost(APs,pcto);
			File[] degenerate = simfolder.listFiles(); 
			double debug4000=mypartmetric;
			double lowestScore = debug4000; //tt = name of the highest-scoring simulation
			String tt="";
			for(int j=0;j<degenerate.length;j++) {
				// Every entry name must parse as a double, or NumberFormatException ends the run.
				double curscore = Double.parseDouble(degenerate[j].getName());
				if(curscore > lowestScore) {tt=degenerate[j].getName();lowestScore=curscore;}
				// An identical score is treated as an already stored plan, so nothing is written.
				if(curscore == mypartmetric) {
					return;
				}
			}
			//if tt still == "", then all elements create a new one, unless maxed-out
			if(tt.length()>0 || degenerate.length<this.targetCount) {	//we have a legacy folder to push out
				File f = new File(simfolder,Double.toString(debug4000));
				f.mkdir();
				System.out.println("finalsimfolder: "+f);
				File outputFile = new File(f,"ass.txt");//one district code per precinct
				// createFile leaves ass.txt empty; each precinct's district id is then appended as
				// one line in APs order, reopening the file per line.
				createFile(outputFile);
				for(int qe=0;qe<APs.size();qe++) {
					Integer pcc=(Integer)APs.get(qe);
					
					String outline = Integer.toString((Integer)pcto.get(pcc));
					File file = outputFile;
					String str = outline;
					
					try {
			            BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
			            out.write(str);
			            out.newLine();
			            out.close();
			        }
			        catch (IOException e) {
			            System.out.println("An I/O exception has occurred");
			            System.out.println("couldn't write to: "+ file);
			        }
				
				}
			}
			
			// degenerate was listed before the new folder was made, so this tests the earlier
			// count.
			if(tt.length()>0 && degenerate.length>=this.targetCount) {
				File f = new File(simfolder,tt);
				deleteRecursive(f);
			}
			
	}

	/**
	 * Deletes children first, because File.delete removes a directory only when it is empty.
	 */
	private void deleteRecursive(File folder) {
		File [] f = folder.listFiles();
		if(f!=null) {
			for (File file : f)
		    {
		        deleteRecursive(file);
		    }
		}
		   
		folder.delete();
	}
	
	/**
	 * For each precinct and each listed neighbor in a different district, adds their border
	 * length; an adjacency listed from both ends counts twice. Every neighbor needs an entry in
	 * pcto.
	 */
	private double crossingCost(ArrayList superPrecinctIDs, HashMap pcto) {
		double partsOnSides = new Double(0);
		for(int t=0;t<superPrecinctIDs.size();t++) {
			int pct = (Integer)superPrecinctIDs.get(t);
			int dist1 = (Integer)pcto.get(pct);
			ArrayList nei = (ArrayList)neighbors.get(pct);
			for(int j=0;j<nei.size();j++) {
				int neij = (Integer)nei.get(j);
				int dist2 = (Integer)pcto.get(neij);
				if(dist1!=dist2) {
					String rup = Integer.toString(pct)+"_"+Integer.toString(neij);
					partsOnSides+=(Double)borderLengths.get(rup);
				}
			}
		}
		return partsOnSides;
	}
	/**
	 * Adds popset entries at the ids in parts; ids must be valid indices with non-null values.
	 */
	private static int sumPopulation(ArrayList parts, ArrayList popset) {
		int pop = 0;
		for(int j=0;j<parts.size();j++) {
			pop = (Integer)popset.get((Integer)parts.get(j))+pop;
		}
		return pop;
	}
	/**
	 * linger serves as both the visited list and the queue, with k as the read position, and the
	 * walk stops once everything in pcts is visited. In the chain 1-2-3 from 1, 2 and then 3 are
	 * added, so 3 is returned. A one-element pcts stops immediately with -1.
	 */
	private int lastReached(int q, ArrayList pcts) {
		//breadth-first search from the given node until all members are reached; the last one reached is returned
		ArrayList linger = new ArrayList();
		int last = -1;
		linger.add(q); //our root node
		//if traversal ever goes through a discontinuity, then -1
		int k =0;
		while(true) {
			if(linger.size()>=pcts.size()) {break;}
			if(k>=linger.size()) {return -1;}
			int j = (Integer)linger.get(k);
			k+=1;
			
			ArrayList neis = (ArrayList)neighbors.get(j);
			for(int l=0;l<neis.size();l++){
				int neij = (Integer)neis.get(l);
				if(linger.contains(neij)==false && pcts.contains(neij)){
					linger.add(neij);
					last = neij;
				}
			}
			
			
		}
		return last;
	}
	/**
	 * Depth-first walk from the first element over neighbors inside pcts, using tempdone as a
	 * stack; contiguous means every element was reached. An empty list counts as contiguous, while
	 * duplicates in pcts make the counts differ and give false.
	 */
	private static boolean isContiguous(ArrayList pcts, ArrayList allnei) {
		boolean yea=true;
		if(pcts.size()<=0) {return true;}
		ArrayList done=new ArrayList();
		int i =(Integer)pcts.get(0);
		done.add(i);
		ArrayList tempdone0 = (ArrayList)allnei.get(i);
		ArrayList tempdone = new ArrayList();
		for(int l=0;l<tempdone0.size();l++){
			int neij = (Integer)tempdone0.get(l);
			if(pcts.contains(neij)){
				tempdone.add(neij);
			}
		}
		while(tempdone.size()==0==false) {
			int last1 = (Integer)tempdone.get(tempdone.size()-1);
			tempdone.remove(tempdone.size()-1);
			if(done.contains((Integer)last1)==false) {
				done.add(last1);
			}
			ArrayList tempdone2 = (ArrayList)allnei.get(last1);
			for(int l=0;l<tempdone2.size();l++){
				int neij = (Integer)tempdone2.get(l);
				if(tempdone.contains((Integer)neij)==false) { //not already queued
					if(done.contains((Integer)neij)==false) { //not already reached
						if(pcts.contains((Integer)neij)) {
							tempdone.add(neij);
						}
					}
				}
			}
		}
		if (done.size()!=pcts.size()) {
			yea=false;
		}
		return yea;
		
	}
	/**
	 * Reloads every per-precinct list from three tab-separated files of one folder, then rebuilds
	 * the county tables.
	 */
	private void loadFolder(File folder) {
		System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: "+folder.toString()+"");

		File fsource = new File(folder,"touches_java.txt");
		File flength = new File(folder,"lengths_java.txt");
		File fvote = new File(folder,"votes_java.txt");
		
		population.clear();
		countyIds.clear();
		neighbors.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		districtIds.clear();
		// Slot 0 is filled with null so that precinct ids from 1 index every list directly.
		population.add(null);
		countyIds.add(null);
		neighbors.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		districtIds.add(null);
		
		ArrayList vlines = readLines(fvote);

		ArrayList tlines = readLines(fsource);
		ArrayList llines = readLines(flength);
		System.out.println("tlines: "+tlines.size());
		HashMap header1 = headerIndex((String)vlines.get(0));
		int headerLineOffset = 1;
		ArrayList vids = new ArrayList();
		// Line i of the touches and lengths files and line i+1 of the votes file, after its
		// header, describe the same precinct.
		for(int i=0;i<tlines.size();i++) {
			String currentline2 = (String)tlines.get(i);
			String currentline3 = (String)llines.get(i);
			
			String rowi =(String)vlines.get(i+headerLineOffset);
			
			int vidindex = Integer.parseInt(field(currentline2,0)); 
			vids.add(vidindex);
			// Fields after the first are neighbor ids, and field j+1 of the lengths line is the
			// border with neighbor j.
			ArrayList spare2 =parseIntList(joinFields(currentline2,1,999));
			neighbors.add(spare2);
			for(int j=0;j<spare2.size();j++) {
				int s1=(Integer)spare2.get(j);
				// The key uses the line position i+1, not vidindex, so the two must agree for
				// lookups by id.
				String ec1 = Integer.toString(i+1)+"_"+Integer.toString(s1);
				double leng = Double.parseDouble(field(currentline3,j+1));
				borderLengths.put(ec1,(Double)leng);
			}
			field(rowi,(Integer)header1.get("rownumber"));
			String cropDistPop = field(rowi,(Integer)header1.get("TotPop"));
			String popstring = cropDistPop;
			// "NA" populations load as 0.
			if(cropDistPop.equals("NA")) {
				popstring = "0";
			}
			int popentry = Integer.parseInt(popstring);
			population.add(popentry);
			String t8 = field(rowi,(Integer)header1.get("cty"));
			countyIds.add(Integer.parseInt(t8));
			cropDistPop = field(rowi,(Integer)header1.get("IDs"));
			districtIds.add(cropDistPop);
			double mlat = Double.parseDouble(field(rowi,(Integer)header1.get("minlat")));
			minLats.add((Double)mlat);
			double Mlat = Double.parseDouble(field(rowi,(Integer)header1.get("maxlat")));
			maxLats.add((Double)Mlat);
			double mlon = Double.parseDouble(field(rowi,(Integer)header1.get("minlon")));
			minLons.add((Double)mlon);
			double Mlon = Double.parseDouble(field(rowi,(Integer)header1.get("maxlon")));
			maxLons.add((Double)Mlon);
			
		}
		System.out.println("==============FINISHED FILE READING ==============");
		//build county counts and membership lists from the precinct ids
		distinctCounties.clear();
		countyCounts.clear();
		spareList.clear();
		spareMap.clear();
		countyMembers.clear();
		// Counts precincts per county and lists members in file order, indexing countyIds by the
		// id read from the touches line.
		for(int j=0;j<vids.size();j++) {
			int pct = (Integer)vids.get(j);
			int cid = (Integer)countyIds.get(pct);
			if(distinctCounties.contains(cid)==false) {
				distinctCounties.add(cid);
				countyCounts.put((Integer)cid,(Integer)0);
			}
			countyCounts.put((Integer)cid,(Integer)countyCounts.get(cid)+1);
			if(countyMembers.containsKey(cid)==false) {
				countyMembers.put((Integer)cid,new ArrayList());
			}
			ArrayList temp = (ArrayList)countyMembers.get(cid);
			temp.add(pct);
			countyMembers.put((Integer)cid, temp);
		}
	}
	/**
	 * An IOException is swallowed, so a missing file yields an empty list and an unreadable one
	 * yields the lines read so far.
	 */
	private static ArrayList readLines(File file) {
		String line ="";
		ArrayList lines = new ArrayList();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			while((line = br.readLine())!= null) {
				lines.add(line);
			}
		}catch (IOException e) { }
		return lines;
	}

	
	/**
	 * Splits on the separator into integers; an empty string gives an empty list, and every field
	 * must be an integer.
	 */
	private ArrayList parseIntList(String string) {
		ArrayList geneene  = new ArrayList();
		while(string.length()>0) {
			String g;
			int nt=string.indexOf(separator);
			if(nt>0) {
				g = string.substring(0,nt);
				string=string.substring(nt+1);
			}else {
				g = string; string="";
			}
			geneene.add(Integer.parseInt(g));
		}
		return geneene;
	}

	/**
	 * Returns the n-th field (counted from 0), or an empty string when there are fewer fields. For
	 * a\t"b"\tc and n = 1, it returns b.
	 */
	private String field(String string, int n) {
		//quote characters are dropped
		int commaCount = 0;
		String entry = "";
		for(int i=0;i<string.length();i++) {
			if(string.charAt(i)==separator) {
				commaCount+=1;}
			else if(commaCount==n){
				if(string.charAt(i)=='"') {continue;}
				entry +=string.charAt(i);
			}
		}
		return entry;
	}
	/**
	 * Maps each header name to its column index; for a repeated name the later index wins. a\tb
	 * gives a to 0 and b to 1, and a trailing separator adds no empty column.
	 */
	private HashMap headerIndex(String string) {
		HashMap hname2id = new HashMap();
		int kc = 0;
		while(string.length()>0) {//while there is still fields remaining to parse...
			int comr = string.indexOf(separator);
			if(comr>=0) {
				String field = string.substring(0,comr);
				string = string.substring(comr+1);
				hname2id.put(field,kc);
			}else {
				hname2id.put(string,kc);
				string = "";
			}
			kc+=1;
		}
		return hname2id;
	}
	/**
	 * Returns fields 1 through k joined by the separator, with quotes dropped. For 5\t7\t9 and k =
	 * 999 the result is 7\t9.
	 */
	private String joinFields(String string, int i, int k) {
		String entry = "";
		int commaCount =0;
		for(int m=0;m<string.length();m++) {
			if(string.charAt(m)==separator) {
				commaCount+=1;
				if(commaCount>k) { break;}
				if(commaCount>1) {
					entry += separator;
				}
			} else if(commaCount>0 && commaCount<=k){
				if(string.charAt(m)=='"') {continue;}
				entry+=string.charAt(m);
			}	
		}
		return entry;
	}
	/**
	 * Creates the file if needed, then opens it for writing with an empty line list, which leaves
	 * it empty.
	 */
	private static void createFile(File file) {
		try{
			//create the file
			File f1 = file;
			f1.createNewFile();
		}
		
		catch(IOException e){ }
		ArrayList lines = new ArrayList();
		
			
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			
			for (int i=0; i<lines.size(); i++) {
				out.println((String)lines.get(i));
			}
			
			out.close();
			}
			catch(IOException e){
			System.out.println("An I/O exception has occurred");
			System.out.println("couldn't createnewfile: "+ file);

			}
	}
}
